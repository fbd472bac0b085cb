/*
 * A callback that hands each created dialog and its CategoryResult straight to
 * handleCategoryDialog on the held activity, keeping no other state.
 */
package com.syladex.flashcards.main;

import android.app.Dialog;

import app.ui.dialog.CategoryResult;
import app.ui.dialog.DialogCreatedCallback;

public final class MainActivityDialogListener implements DialogCreatedCallback {
    public final MainActivity activity;

    public MainActivityDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDialog(Dialog dialog, CategoryResult categoryResult) {
        activity.handleCategoryDialog(dialog, categoryResult);
    }
}
