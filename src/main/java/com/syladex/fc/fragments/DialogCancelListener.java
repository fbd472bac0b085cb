package com.syladex.fc.fragments;

import android.app.Dialog;

import app.core.ui.dialog.DialogBase;
import app.core.ui.dialog.DialogResult2;

public final class DialogCancelListener implements DialogBase.DialogCallback {
    public final MaterialSettingsFragment fragment;

    @Override
    public final void onResult(Dialog collection, Object result) {
        // The unchecked cast requires a DialogResult2; any other result type throws
        // ClassCastException here.
        this.fragment.onDialogCancel(collection, (DialogResult2)result);
    }

    public DialogCancelListener(MaterialSettingsFragment fragment) {
        this.fragment = fragment;
    }
}
