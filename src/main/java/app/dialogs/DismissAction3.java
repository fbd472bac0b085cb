/*
 * A shared stateless listener that dismisses the dialog on any button click, whatever the
 * position; showLongPressHint uses it.
 */
package app.dialogs;

import android.app.Dialog;

import app.ui.dialog.CustomDialog;

public final class DismissAction3 implements CustomDialog.OnButtonClickListener {
    public static final DismissAction3 instance = new DismissAction3();

    private DismissAction3() {
    }

    @Override
    public final void onButtonClick(Dialog dialog, int position) {
        dialog.dismiss();
    }
}
