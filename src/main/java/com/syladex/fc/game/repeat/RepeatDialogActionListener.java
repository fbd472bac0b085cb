package com.syladex.fc.game.repeat;

import android.app.Dialog;

import app.common.core.dialog.DialogBase;
import app.ui.dialog.DialogResult3;

/**
 * Uses the same DialogResult3 cast as RepeatDialogListener but routes to handleDialogAction.
 * Choose the listener by the handler that should receive the result.
 */
public final class RepeatDialogActionListener implements DialogBase.DialogCallback {

    public final RepeatActivity activity;

    public RepeatDialogActionListener(RepeatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Dialog dialog, Object result) {
        activity.handleDialogAction(dialog, (DialogResult3) result);
    }

}
