package com.syladex.flashcards.main;

import android.app.Dialog;

import app.ui.dialog.DialogBase;
import app.ui.dialog.DialogResult2;

import java.util.List;

/**
 * Keeps the list given at creation; the untyped result must be a DialogResult2 or the cast throws.
 */
public final class LanguageListDialogListener implements DialogBase.ResultListener {
    public final MainActivity activity;
    public final List list;
    
    public LanguageListDialogListener(MainActivity mainActivity, List list) {
        this.activity = mainActivity;
        this.list = list;
    }
    
    @Override
    public void onResult(Dialog dialog, Object result) {
        this.activity.onLanguageListDialogResult(this.list, dialog, (DialogResult2) result);
    }
}
