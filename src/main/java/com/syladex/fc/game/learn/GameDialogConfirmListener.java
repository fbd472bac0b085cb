package com.syladex.fc.game.learn;

import android.app.Dialog;

import app.ui.dialog.DialogBase;
import app.ui.dialog.DialogResult2;

public final class GameDialogConfirmListener implements DialogBase.ResultListener {
    public final GameActivity activity;

    public GameDialogConfirmListener(final GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(final Dialog dialog, final Object result) {
        // This is the confirm-dialog counterpart of GameDialogButtonListener. The result must be a
        // DialogResult2 or the cast throws.
        activity.handleDialogConfirm(dialog, (DialogResult2)result);
    }
}
