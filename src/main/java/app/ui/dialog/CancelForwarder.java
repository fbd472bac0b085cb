/*
 * Cancel listener that sends a cancel of the dialog into the held SortTypeDialog's onDismiss, so a
 * cancel is handled by its dismiss handler.
 */
package app.ui.dialog;

import android.content.DialogInterface;

public final class CancelForwarder implements DialogInterface.OnCancelListener {
    public final SortTypeDialog target;

    public CancelForwarder(SortTypeDialog target) {
        this.target = target;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.target.onDismiss(dialog);
    }
}
