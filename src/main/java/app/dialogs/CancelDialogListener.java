/*
 * Stateless singleton result listener for the OK button of the too-many-defaults dialog; it casts
 * each result to DialogResult2 and passes it to CategoryDialogHelper.onTooManyDefaultsOk.
 */
package app.dialogs;

import android.app.Dialog;

import app.ui.dialog.DialogBase;
import app.ui.dialog.DialogResult2;

public final class CancelDialogListener implements DialogBase.ResultListener {
    public static final CancelDialogListener INSTANCE = new CancelDialogListener();

    private CancelDialogListener() {
    }

    @Override
    public final void onResult(Dialog dialog, Object result) {
        CategoryDialogHelper.onTooManyDefaultsOk(dialog, (DialogResult2) result);
    }

}
