/*
 * Carries the dialog instance into its static neutral-dismiss handler, letting that handler be
 * registered as a click listener.
 */
package app.ui.dialog;

import android.view.View;

/** Forwards clicks to MessageDialog.invokeDismissNeutral. */
public final class MessageNeutralClickHandler implements View.OnClickListener {
    public final MessageDialog owner;
    public MessageNeutralClickHandler(MessageDialog owner) { this.owner = owner; }
    @Override public void onClick(View v) { MessageDialog.invokeDismissNeutral(owner, v); }
}
