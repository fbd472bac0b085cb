/*
 * Button listener for custom dialogs; on each click it passes its Runnable, the dialog and the
 * clicked widget id to DialogHelper.runActionOnButton.
 */
package app.dialogs;

import android.app.Dialog;

import app.ui.dialog.CustomDialog;

public final class RunnableDialogHandlerB implements CustomDialog.OnButtonClickListener {

    public final Runnable action;

    public RunnableDialogHandlerB(Runnable readOnlyWord) {
        this.action = readOnlyWord;
    }

    @Override
    public final void onButtonClick(Dialog dialog, int widgetId) {
        DialogHelper.runActionOnButton(this.action, dialog, widgetId);
    }
}
