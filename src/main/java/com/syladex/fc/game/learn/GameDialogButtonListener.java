package com.syladex.fc.game.learn;

import android.app.Dialog;

import app.ui.dialog.DialogBuilder;
import app.ui.dialog.DialogResult3;

public final class GameDialogButtonListener implements DialogBuilder.ResultListener {
    public final GameActivity activity;

    public GameDialogButtonListener(final GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(final Dialog dialog, final Object result) {
        // The result must be a DialogResult3; any other type throws ClassCastException here.
        activity.handleDialogButton(dialog, (DialogResult3)result);
    }
}
