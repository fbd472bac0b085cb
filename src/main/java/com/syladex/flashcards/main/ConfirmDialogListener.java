package com.syladex.flashcards.main;

import android.app.Dialog;

import app.ui.dialog.DialogBuilder;
import app.ui.dialog.DialogResult3;

/**
 * The untyped result must be a DialogResult3 or the cast throws.
 */
public final class ConfirmDialogListener implements DialogBuilder.ResultListener
{
    public final MainActivity activity;
    
    public ConfirmDialogListener(final MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onResult(final Dialog dialog, final Object o) {
        this.activity.onConfirmDialogResult(dialog, (DialogResult3)o);
    }
}
