/*
 * Passes each dialog result on to MainActivity.onDialogResult together with the item list given at
 * construction. The result object is cast to DialogResult2, and any other type throws
 * ClassCastException.
 */
package com.syladex.flashcards.main;

import android.app.Dialog;

import app.ui.dialog.DialogBase;
import app.ui.dialog.DialogResult2;

import java.util.List;

public final class DialogCallback implements DialogBase.ResultListener {
    public final MainActivity activity;
    public final List items;

    public DialogCallback(MainActivity mainActivity, List list) {
        this.activity = mainActivity;
        this.items = list;
    }

    @Override
    public final void onResult(Dialog dialog, Object obj) {
        this.activity.onDialogResult(this.items, dialog, (DialogResult2) obj);
    }
}
