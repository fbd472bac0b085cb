/*
 * Lets a plain DialogInterface.OnClickListener act as a dialog result listener: each result is
 * cast to DialogResult3 and passed, with the dialog and the stored listener, to
 * DialogHelper.invokeClickListener.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;

import app.ui.dialog.DialogBase;
import app.ui.dialog.DialogResult3;

public final class DialogClickAdapter implements DialogBase.ResultListener {

    public final DialogInterface.OnClickListener listener;

    public DialogClickAdapter(DialogInterface.OnClickListener ordering) {
        this.listener = ordering;
    }

    @Override
    public final void onResult(Dialog dialog, Object object) {
        DialogHelper.invokeClickListener(this.listener, dialog, (DialogResult3) object);
    }
}
