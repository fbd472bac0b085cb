/*
 * A data callback that forwards each DialogResult6 to the held activity's onUpdateResult, without
 * inspecting or keeping it.
 */
package com.syladex.flashcards.main;

import app.ui.dialog.DataCallback;
import app.ui.dialog.DialogResult6;

public final class MainActivityUpdateListener implements DataCallback {
    public final MainActivity activity;

    public MainActivityUpdateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(DialogResult6 result) {
        activity.onUpdateResult(result);
    }
}
