/*
 * Dialog callback that carries two Items and a Runnable from construction. Each result is
 * forwarded, with the dialog and its DialogResult2, to the activity's
 * onLanguageRunnableConfirmResult together with that runnable, leaving all handling to the
 * activity.
 */
package com.syladex.flashcards.main;

import android.app.Dialog;

import app.ui.dialog.DialogCallback;
import app.ui.dialog.DialogResult2;
import app.filter.Item;

public final class LanguageRunnableConfirmListener implements DialogCallback {
    public final Item first;
    public final Item second;
    public final MainActivity activity;
    public final Runnable runnable;
    
    public LanguageRunnableConfirmListener(MainActivity mainActivity, Item item, Item item2, Runnable runnable) {
        this.activity = mainActivity;
        this.first = item;
        this.second = item2;
        this.runnable = runnable;
    }
    
    @Override
    public void onResult(Dialog dialog, DialogResult2 result) {
        this.activity.onLanguageRunnableConfirmResult(this.first, this.second, this.runnable, dialog, result);
    }
}
