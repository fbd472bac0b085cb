package com.syladex.fc.game.repeat;

import android.app.Dialog;

import app.ui.dialog.DialogBase;
import app.ui.dialog.DialogResult2;

/**
 * Routes generic dialog callbacks to the repeat activity's handleDialogResult.
 */
public final class RepeatDialogListener implements DialogBase.ResultListener {

    public final RepeatActivity activity;

    public RepeatDialogListener(RepeatActivity activity) {
        this.activity = activity;
    }

    /**
     * Any dialog using this callback must deliver a DialogResult2 or null. Any other type throws
     * ClassCastException.
     */
    @Override
    public final void onResult(Dialog dialog, Object result) {
        activity.handleDialogResult(dialog, (DialogResult2) result);
    }

}
