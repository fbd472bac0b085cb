package app.dialogs;

import android.app.Dialog;

import app.ui.dialog.DialogBase;
import app.ui.dialog.DialogCallback;
import app.ui.dialog.DialogResult2;

/**
 * Forwards dialog results to CategoryDialogHelper.onCreatePositive; the result must be a
 * DialogResult2 or null.
 */
public final class DialogObjectAdapter implements DialogBase.ResultListener {
    public final DialogCallback callback;

    public DialogObjectAdapter(DialogCallback dialogCallback) {
        this.callback = dialogCallback;
    }

    @Override
    public final void onResult(Dialog dialog, Object obj) {
        CategoryDialogHelper.onCreatePositive(this.callback, dialog, (DialogResult2) obj);
    }
}
