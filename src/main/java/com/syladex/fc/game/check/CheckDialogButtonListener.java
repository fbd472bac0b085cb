package com.syladex.fc.game.check;

import android.app.Dialog;

import app.ui.dialog.DialogBase;
import app.ui.dialog.DialogResult2;

public final class CheckDialogButtonListener implements DialogBase.ResultListener {
    public final CheckActivity activity;

    public CheckDialogButtonListener(final CheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(final Dialog dialog, final Object result) {
        // The result must be a DialogResult2; any other type throws ClassCastException here.
        activity.handleDialogButton(dialog, (DialogResult2)result);
    }
}
