/*
 * Result listener that keeps a text size from construction. On each result it casts the untyped
 * value to DialogResult2, which throws ClassCastException for any other type, and passes the size,
 * dialog and result to the activity's onTextSizeDialogResult.
 */
package com.syladex.flashcards.main;

import android.app.Dialog;

import app.ui.dialog.DialogBase;
import app.ui.dialog.DialogResult2;

public final class TextSizeDialogListener implements DialogBase.ResultListener {
    public final MainActivity activity;
    public final float textSize;
    
    public TextSizeDialogListener(MainActivity mainActivity, float n) {
        this.activity = mainActivity;
        this.textSize = n;
    }
    
    @Override
    public void onResult(Dialog dialog, Object result) {
        this.activity.onTextSizeDialogResult(this.textSize, dialog, (DialogResult2) result);
    }
}
