package com.syladex.fc.game.check;

import android.app.Dialog;

import app.ui.dialog.DialogBase;
import app.ui.dialog.DialogResult2;

public final class CheckDialogConfirmListener implements DialogBase.ResultListener {
    public final CheckActivity activity;

    public CheckDialogConfirmListener(final CheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(final Dialog dialog, final Object result) {
        // This is the confirm-dialog counterpart of CheckDialogButtonListener. The result must be
        // a DialogResult2 or the cast throws.
        activity.handleDialogConfirm(dialog, (DialogResult2)result);
    }
}
