package com.syladex.flashcards.main;

import android.app.Dialog;

import app.ui.dialog.DialogBase;
import app.ui.dialog.DialogResult2;

/**
 * Casts the untyped result to DialogResult2, so any other result type throws ClassCastException.
 */
public final class DialogResultForwarder implements DialogBase.ResultListener {
    public final MainActivity.Action action;
    
    public DialogResultForwarder(MainActivity.Action action) {
        this.action = action;
    }
    
    @Override
    public void onResult(Dialog dialog, Object result) {
        MainActivity.onActionConfirmed(this.action, dialog, (DialogResult2) result);
    }
}
