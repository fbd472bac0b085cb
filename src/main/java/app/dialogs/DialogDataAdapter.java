package app.dialogs;

import android.app.Dialog;

import app.ui.dialog.DialogBase;
import app.ui.dialog.DialogCallback;
import app.ui.dialog.DialogResult2;

/**
 * Skip button of the download-defaults dialog: forwards to CategoryDialogHelper.onDownloadNegative,
 * which always reports ERROR; the cast requires a DialogResult2 or null.
 */
public final class DialogDataAdapter implements DialogBase.ResultListener {
    public final DialogCallback dialogHolder;

    public DialogDataAdapter(DialogCallback dialogHolder) {
        this.dialogHolder = dialogHolder;
    }

    @Override
    public final void onResult(Dialog dialog, Object result) {
        CategoryDialogHelper.onDownloadNegative(this.dialogHolder, dialog, (DialogResult2) result);
    }
}
