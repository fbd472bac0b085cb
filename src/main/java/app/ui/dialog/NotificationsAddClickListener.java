/*
 * Routes a click on its view to the owning SelectNotificationsDialog's onAddClick, keeping add
 * handling in that dialog.
 */
package app.ui.dialog;

import android.view.View;

public final class NotificationsAddClickListener implements View.OnClickListener {
    public final SelectNotificationsDialog owner;

    public NotificationsAddClickListener(SelectNotificationsDialog selectNotificationsDialog) {
        owner = selectNotificationsDialog;
    }

    @Override
    public final void onClick(View view) {
        owner.onAddClick(view);
    }
}
