/*
 * Dialog callback that captures two Items at construction and, on each result, forwards them with
 * the dialog and its DialogResult2 to the activity's onLanguagePairDialogResult without inspecting
 * anything.
 */
package com.syladex.flashcards.main;

import android.app.Dialog;

import app.ui.dialog.DialogCallback;
import app.ui.dialog.DialogResult2;
import app.filter.Item;

public final class LanguagePairDialogListener implements DialogCallback {
    public final MainActivity activity;
    public final Item first;
    public final Item second;
    
    public LanguagePairDialogListener(MainActivity mainActivity, Item item, Item item2) {
        this.activity = mainActivity;
        this.first = item;
        this.second = item2;
    }
    
    @Override
    public void onResult(Dialog dialog, DialogResult2 result) {
        this.activity.onLanguagePairDialogResult(this.first, this.second, dialog, result);
    }
}
