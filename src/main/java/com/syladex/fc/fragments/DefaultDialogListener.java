package com.syladex.fc.fragments;

import android.app.Dialog;

import app.core.ui.dialog.DialogBase;
import app.core.ui.dialog.DialogResult2;

public final class DefaultDialogListener implements DialogBase.DialogCallback {
    public static final DefaultDialogListener INSTANCE = new DefaultDialogListener();

    @Override
    public final void onResult(Dialog collection, Object result) {
        // This shared stateless instance requires a DialogResult2 result; any other type throws
        // ClassCastException.
        MaterialSettingsFragment.handleDialogResult(collection, (DialogResult2)result);
    }

    private DefaultDialogListener() {
    }
}
