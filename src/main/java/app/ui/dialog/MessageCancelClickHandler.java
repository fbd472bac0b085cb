/*
 * Ties a dialog and one of its checked buttons to a click; each tap passes both, plus the clicked
 * view, to the static cancel handler.
 */
package app.ui.dialog;

import android.view.View;

import com.syladex.fc.controls.NiceCheckedButton;

/** Forwards clicks to MessageDialog.invokeCancel. */
public final class MessageCancelClickHandler implements View.OnClickListener {
    public final MessageDialog owner;
    public final NiceCheckedButton button;
    public MessageCancelClickHandler(MessageDialog owner, NiceCheckedButton button) {
        this.owner = owner; this.button = button;
    }
    @Override public void onClick(View v) { MessageDialog.invokeCancel(owner, button, v); }
}
