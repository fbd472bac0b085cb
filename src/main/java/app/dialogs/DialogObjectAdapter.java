package app.dialogs;

import android.app.Dialog;

import app.ui.dialog.DialogBase;
import app.ui.dialog.DialogCallback;
import app.ui.dialog.DialogResult3;

/**
 * Forwards dialog results to CategoryDialogHelper.handleDialogResult; the result must be a
 * DialogResult3 or null.
 */
public final class DialogObjectAdapter implements DialogBase.ResultListener {
    public final DialogCallback callback;

    public DialogObjectAdapter(DialogCallback dialogCallback) {
        this.callback = dialogCallback;
    }

    @Override
    public final void onResult(Dialog dialog, Object obj) {
        CategoryDialogHelper.handleDialogResult(this.callback, dialog, (DialogResult3) obj);
    }
}
