package com.syladex.flashcards.main;

import android.app.Dialog;

import app.ui.dialog.DialogBuilder;
import app.ui.dialog.DialogResult3;

/**
 * Casts the untyped result to DialogResult3, so any other result type throws ClassCastException.
 */
public final class DialogResultForwarder implements DialogBuilder.ResultListener {
    public final MainActivity.Action action;
    
    public DialogResultForwarder(MainActivity.Action action) {
        this.action = action;
    }
    
    @Override
    public void onResult(Dialog dialog, Object result) {
        MainActivity.access$3400(this.action, dialog, (DialogResult3) result);
    }
}
