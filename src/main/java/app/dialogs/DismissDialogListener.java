/*
 * Stateless singleton button listener for custom dialogs; it passes each click's dialog and widget
 * id to DialogHelper.dismissDialog.
 */
package app.dialogs;

import android.app.Dialog;

import app.ui.dialog.CustomDialog;

public final class DismissDialogListener implements CustomDialog.OnButtonClickListener {
    public static final DismissDialogListener INSTANCE = new DismissDialogListener();

    private DismissDialogListener() {
    }

    @Override
    public final void onButtonClick(Dialog dialog, int widgetId) {
        DialogHelper.dismissDialog(dialog, widgetId);
    }
}
