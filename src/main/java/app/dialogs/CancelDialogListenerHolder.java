package app.dialogs;

import android.app.Dialog;

import app.ui.dialog.DialogBase;
import app.ui.dialog.DialogCallback;
import app.ui.dialog.DialogResult2;

public final class CancelDialogListenerHolder implements DialogBase.ResultListener {

    public final DialogCallback callback;

    public CancelDialogListenerHolder(DialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(Dialog dialog, Object result) {
        // Skip button of the download-defaults dialog. It always reports ERROR, whatever result it
        // receives.
        CategoryDialogHelper.onDownloadNegative(this.callback, dialog, (DialogResult2) result);
    }
}
