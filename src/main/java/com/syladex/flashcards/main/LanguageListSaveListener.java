package com.syladex.flashcards.main;

import android.app.Dialog;

import app.ui.dialog.DialogBuilder;
import app.ui.dialog.DialogResult3;

import java.util.List;

/**
 * Keeps the list given at creation; a result that is not DialogResult3 throws on the cast.
 */
public final class LanguageListSaveListener implements DialogBuilder.ResultListener {
    public final MainActivity activity;
    public final List list;
    
    public LanguageListSaveListener(MainActivity mainActivity, List list) {
        this.activity = mainActivity;
        this.list = list;
    }
    
    @Override
    public void onResult(Dialog dialog, Object result) {
        this.activity.onLanguageListSaveResult(this.list, dialog, (DialogResult3) result);
    }
}
