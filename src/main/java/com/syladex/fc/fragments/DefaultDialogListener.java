/*
 * One shared no-op result listener for dialogs that yield a DialogResult2. It ignores both the
 * dialog and the result, so any caller can pass INSTANCE when it needs no reaction.
 */
package com.syladex.fc.fragments;

import android.app.Dialog;

import app.ui.dialog.DialogBase;
import app.ui.dialog.DialogResult2;

public final class DefaultDialogListener implements DialogBase.ResultListener<DialogResult2> {
    public static final DefaultDialogListener INSTANCE = new DefaultDialogListener();

    @Override
    public final void onResult(Dialog collection, DialogResult2 result) {
    }

    private DefaultDialogListener() {
    }
}
