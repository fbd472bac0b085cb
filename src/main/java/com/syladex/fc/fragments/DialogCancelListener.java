/*
 * Routes a dialog's result, together with the dialog itself, to the fragment's runRestore.
 */
package com.syladex.fc.fragments;

import android.app.Dialog;

import app.ui.dialog.DialogBase;
import app.ui.dialog.DialogResult2;

public final class DialogCancelListener implements DialogBase.ResultListener {
    public final MaterialSettingsFragment fragment;

    @Override
    public final void onResult(Dialog collection, Object result) {
        // The raw listener type delivers an Object. The cast expects a DialogResult2, and any
        // other type throws ClassCastException.
        this.fragment.runRestore(collection, (DialogResult2)result);
    }

    public DialogCancelListener(MaterialSettingsFragment fragment) {
        this.fragment = fragment;
    }
}
