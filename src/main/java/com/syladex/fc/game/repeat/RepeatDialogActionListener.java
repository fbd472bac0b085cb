package com.syladex.fc.game.repeat;

import android.app.Dialog;

import app.ui.dialog.DialogBase;
import app.ui.dialog.DialogResult2;

/**
 * Uses the same DialogResult2 cast as RepeatDialogListener but routes to handleDialogAction.
 * Choose the listener by the handler that should receive the result.
 */
public final class RepeatDialogActionListener implements DialogBase.ResultListener {

    public final RepeatActivity activity;

    public RepeatDialogActionListener(RepeatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Dialog dialog, Object result) {
        activity.handleDialogAction(dialog, (DialogResult2) result);
    }

}
