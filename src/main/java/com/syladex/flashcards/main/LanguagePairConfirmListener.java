/*
 * Dialog callback that captures a first and a second Item at construction and, on each result,
 * hands both, with the dialog and its DialogResult2, to the PairConfirmer's confirm, adding no
 * logic of its own.
 */
package com.syladex.flashcards.main;

import android.app.Dialog;

import app.ui.dialog.DialogCallback;
import app.ui.dialog.DialogResult2;
import app.filter.Item;

public final class LanguagePairConfirmListener implements DialogCallback {
    public final MainActivity.PairConfirmer confirmer;
    public final Item first;
    public final Item second;
    
    public LanguagePairConfirmListener(MainActivity.PairConfirmer pairConfirmer, Item item, Item item2) {
        this.confirmer = pairConfirmer;
        this.first = item;
        this.second = item2;
    }
    
    @Override
    public void onResult(Dialog dialog, DialogResult2 result) {
        this.confirmer.confirm(this.first, this.second, dialog, result);
    }
}
