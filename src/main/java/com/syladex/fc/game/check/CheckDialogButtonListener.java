package com.syladex.fc.game.check;

import android.app.Dialog;

import app.ui.dialog.DialogBuilder;
import app.ui.dialog.DialogResult3;

public final class CheckDialogButtonListener implements DialogBuilder.ResultListener {
    public final CheckActivity activity;

    public CheckDialogButtonListener(final CheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(final Dialog dialog, final Object result) {
        // The result must be a DialogResult3; any other type throws ClassCastException here.
        activity.handleDialogButton(dialog, (DialogResult3)result);
    }
}
