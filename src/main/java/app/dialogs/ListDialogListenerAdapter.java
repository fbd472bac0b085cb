/*
 * Result listener for the cancel button of the recreate-defaults dialog; it casts the result to
 * DialogResult2 and forwards it, with the held callback, to onRecreateNegative, which reports
 * ERROR.
 */
package app.dialogs;

import android.app.Dialog;

import app.ui.dialog.DialogBase;
import app.ui.dialog.DialogCallback;
import app.ui.dialog.DialogResult2;

public final class ListDialogListenerAdapter implements DialogBase.ResultListener {

    public final DialogCallback callback;

    public ListDialogListenerAdapter(DialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(Dialog dialog, Object result) {
        CategoryDialogHelper.onRecreateNegative(this.callback, dialog, (DialogResult2) result);
    }
}
