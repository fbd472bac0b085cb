/*
 * Adapts a CustomDialog button click into a call to
 * CategoryDialogHelper.onPredefinedCategoriesButtonClick, passing the stored callback, the dialog
 * and the clicked button's index.
 */
package app.dialogs;

import android.app.Dialog;

import app.ui.dialog.CustomDialog;
import app.ui.dialog.DialogCallback;

public final class DialogButtonAdapter implements CustomDialog.OnButtonClickListener {
    public final DialogCallback callback;

    public DialogButtonAdapter(DialogCallback dialogCallback) {
        this.callback = dialogCallback;
    }

    @Override
    public final void onButtonClick(Dialog dialog, int i) {
        CategoryDialogHelper.onPredefinedCategoriesButtonClick(this.callback, dialog, i);
    }
}
