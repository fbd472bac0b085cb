/*
 * Dialog data callback that passes each DialogResult6 it receives straight to the activity's
 * onDialogDataResult, holding nothing beyond the activity reference.
 */
package com.syladex.flashcards.main;

import app.ui.dialog.DataCallback;
import app.ui.dialog.DialogResult6;

public final class ActivityUpdateListener implements DataCallback {
    public final MainActivity activity;
    
    public ActivityUpdateListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
    
    @Override
    public void onResult(DialogResult6 data) {
        this.activity.onDialogDataResult(data);
    }
}
