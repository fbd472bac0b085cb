/*
 * Routes a click on its view to the owning SelectNotificationsDialog's onAcceptClick, keeping
 * accept handling in that dialog.
 */
package app.ui.dialog;

import android.view.View;

public final class NotificationsAcceptClickListener implements View.OnClickListener {
    public final SelectNotificationsDialog owner;

    public NotificationsAcceptClickListener(SelectNotificationsDialog selectNotificationsDialog) {
        owner = selectNotificationsDialog;
    }

    @Override
    public final void onClick(View view) {
        owner.onAcceptClick(view);
    }
}
