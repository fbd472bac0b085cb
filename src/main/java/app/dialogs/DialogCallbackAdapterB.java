/*
 * Result listener for the cancel button of the user-category dialog; it casts the result to
 * DialogResult2 and forwards it, with the held callback, to onCreateNegative, which reports ERROR.
 */
package app.dialogs;

import android.app.Dialog;

import app.ui.dialog.DialogBase;
import app.ui.dialog.DialogCallback;
import app.ui.dialog.DialogResult2;

public final class DialogCallbackAdapterB implements DialogBase.ResultListener {

    public final DialogCallback callback;

    public DialogCallbackAdapterB(DialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(Dialog dialog, Object result) {
        CategoryDialogHelper.onCreateNegative(this.callback, dialog, (DialogResult2) result);
    }
}
