package com.syladex.flashcards.main;

import android.app.Dialog;

import app.ui.dialog.DialogBase;
import app.ui.dialog.DialogResult2;

/**
 * One stateless shared instance. The result must be a DialogResult2, or the cast throws
 * ClassCastException.
 */
public final class DialogPresenterCallback implements DialogBase.ResultListener {
    public static final DialogPresenterCallback instance = new DialogPresenterCallback();

    private DialogPresenterCallback() {
    }

    @Override
    public final void onResult(Dialog dialog, Object result) {
        MainActivity.onTellFriendsResult(dialog, (DialogResult2) result);
    }
}
