/*
 * Adapts a DialogBase.ResultListener to a DialogInterface.OnClickListener: each result calls the
 * wrapped listener's onClick with index 1.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;

import app.ui.dialog.DialogBase;

public final class ClickListenerAdapter implements DialogBase.ResultListener {
    public final DialogInterface.OnClickListener listener;

    public ClickListenerAdapter(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onResult(Dialog dialog, Object value) {
        if (this.listener != null) {
            // The result value is dropped, and a null listener makes the result do nothing.
            this.listener.onClick(dialog, 1);
        }

    }
}
