package com.syladex.fc.game.learn;

import android.app.Dialog;

import app.ui.dialog.DialogBuilder;
import app.ui.dialog.DialogResult3;

public final class GameDialogConfirmListener implements DialogBuilder.ResultListener {
    public final GameActivity activity;

    public GameDialogConfirmListener(final GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(final Dialog dialog, final Object result) {
        // This is the confirm-dialog counterpart of GameDialogButtonListener. The result must be a
        // DialogResult3 or the cast throws.
        activity.handleDialogConfirm(dialog, (DialogResult3)result);
    }
}
