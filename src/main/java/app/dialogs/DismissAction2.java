/*
 * A shared stateless listener that dismisses the dialog on any button click, whatever the
 * position; showSubCategoriesHint uses it.
 */
package app.dialogs;

import android.app.Dialog;

import app.ui.dialog.CustomDialog;

public final class DismissAction2 implements CustomDialog.OnButtonClickListener {
    public static final DismissAction2 instance = new DismissAction2();

    private DismissAction2() {
    }

    @Override
    public final void onButtonClick(Dialog dialog, int position) {
        dialog.dismiss();
    }
}
