package com.syladex.fc.game.check;

import android.app.Dialog;

import app.ui.dialog.DialogBuilder;
import app.ui.dialog.DialogResult3;

public final class CheckDialogConfirmListener implements DialogBuilder.ResultListener {
    public final CheckActivity activity;

    public CheckDialogConfirmListener(final CheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(final Dialog dialog, final Object result) {
        // This is the confirm-dialog counterpart of CheckDialogButtonListener. The result must be
        // a DialogResult3 or the cast throws.
        activity.handleDialogConfirm(dialog, (DialogResult3)result);
    }
}
