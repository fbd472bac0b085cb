package com.syladex.fc.game.learn;

import android.app.Dialog;

import app.ui.dialog.DialogBase;
import app.ui.dialog.DialogResult2;

public final class GameDialogButtonListener implements DialogBase.ResultListener {
    public final GameActivity activity;

    public GameDialogButtonListener(final GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(final Dialog dialog, final Object result) {
        // The result must be a DialogResult2; any other type throws ClassCastException here.
        activity.handleDialogButton(dialog, (DialogResult2)result);
    }
}
