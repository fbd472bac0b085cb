/*
 * Button listener for custom dialogs; on each click it passes its Runnable, the dialog and the
 * clicked widget id to DialogHelper.runActionForButton.
 */
package app.dialogs;

import android.app.Dialog;

import app.ui.dialog.CustomDialog;

public final class RunnableDialogHandlerC implements CustomDialog.OnButtonClickListener {

    public final Runnable action;

    public RunnableDialogHandlerC(Runnable readOnlyWord) {
        this.action = readOnlyWord;
    }

    @Override
    public final void onButtonClick(Dialog dialog, int widgetId) {
        DialogHelper.runActionForButton(this.action, dialog, widgetId);
    }
}
