/*
 * A shared stateless listener that dismisses the dialog on any button click, whatever the
 * position; showTtsSupportedDialog uses it.
 */
package app.dialogs;

import android.app.Dialog;

import app.ui.dialog.CustomDialog;

public final class DismissAction1 implements CustomDialog.OnButtonClickListener {
    public static final DismissAction1 instance = new DismissAction1();

    private DismissAction1() {
    }

    @Override
    public final void onButtonClick(Dialog dialog, int position) {
        dialog.dismiss();
    }
}
