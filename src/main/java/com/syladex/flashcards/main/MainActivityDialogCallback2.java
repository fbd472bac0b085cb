package com.syladex.flashcards.main;

import android.app.Dialog;

import app.ui.dialog.DialogBase;
import app.ui.dialog.DialogResult2;

/**
 * Holds the activity twice. One reference receives the call, and the other is passed on as the
 * owner. The result must be a DialogResult2, or the cast throws.
 */
public final class MainActivityDialogCallback2 implements DialogBase.ResultListener {
    public final MainActivity activity;
    public final MainActivity owner;

    public MainActivityDialogCallback2(MainActivity activity, MainActivity owner) {
        this.activity = activity;
        this.owner = owner;
    }

    @Override
    public final void onResult(Dialog dialog, Object result) {
        activity.applyDialogResult(owner, dialog, (DialogResult2) result);
    }
}
