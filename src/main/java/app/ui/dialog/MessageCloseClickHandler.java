/*
 * Keeps the dialog reference so the static close-dismiss handler, which needs the instance, can
 * act as a listener.
 */
package app.ui.dialog;

import android.view.View;

/** Forwards clicks to MessageDialog.invokeDismissClose. */
public final class MessageCloseClickHandler implements View.OnClickListener {
    public final MessageDialog owner;
    public MessageCloseClickHandler(MessageDialog owner) { this.owner = owner; }
    @Override public void onClick(View v) { MessageDialog.invokeDismissClose(owner, v); }
}
