package app.dialogs;

import android.app.Dialog;

import app.ui.dialog.DialogBase;
import app.ui.dialog.DialogCallback;
import app.ui.dialog.DialogResult3;

/**
 * Forwards dialog results to CategoryDialogHelper.applyDialogResult; the cast requires a
 * DialogResult3 or null.
 */
public final class DialogDataAdapter implements DialogBase.ResultListener {
    public final DialogCallback dialogHolder;

    public DialogDataAdapter(DialogCallback dialogHolder) {
        this.dialogHolder = dialogHolder;
    }

    @Override
    public final void onResult(Dialog dialog, Object result) {
        CategoryDialogHelper.applyDialogResult(this.dialogHolder, dialog, (DialogResult3) result);
    }
}
