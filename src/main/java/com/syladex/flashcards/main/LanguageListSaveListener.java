package com.syladex.flashcards.main;

import android.app.Dialog;

import app.ui.dialog.DialogBase;
import app.ui.dialog.DialogResult2;

import java.util.List;

/**
 * Keeps the list given at creation; a result that is not DialogResult2 throws on the cast.
 */
public final class LanguageListSaveListener implements DialogBase.ResultListener {
    public final MainActivity activity;
    public final List list;
    
    public LanguageListSaveListener(MainActivity mainActivity, List list) {
        this.activity = mainActivity;
        this.list = list;
    }
    
    @Override
    public void onResult(Dialog dialog, Object result) {
        this.activity.onLanguageListSaveResult(this.list, dialog, (DialogResult2) result);
    }
}
