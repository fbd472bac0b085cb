package com.syladex.flashcards.main;

import android.app.Dialog;

import app.ui.dialog.DialogBase;
import app.ui.dialog.DialogResult2;

/**
 * The untyped result must be a DialogResult2 or the cast throws.
 */
public final class ConfirmDialogListener implements DialogBase.ResultListener
{
    public final MainActivity activity;
    
    public ConfirmDialogListener(final MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onResult(final Dialog dialog, final Object o) {
        this.activity.onConfirmDialogResult(dialog, (DialogResult2)o);
    }
}
