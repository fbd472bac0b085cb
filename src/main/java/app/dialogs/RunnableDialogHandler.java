/*
 * Button listener for custom dialogs; on each click it passes its Runnable, the dialog and the
 * clicked widget id to DialogHelper.runAction.
 */
package app.dialogs;

import android.app.Dialog;

import app.ui.dialog.CustomDialog;

public final class RunnableDialogHandler implements CustomDialog.OnButtonClickListener {

    public final Runnable action;

    public RunnableDialogHandler(Runnable readOnlyWord) {
        this.action = readOnlyWord;
    }

    @Override
    public final void onButtonClick(Dialog dialog, int widgetId) {
        DialogHelper.runAction(this.action, dialog, widgetId);
    }
}
