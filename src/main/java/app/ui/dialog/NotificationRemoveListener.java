/*
 * Links the adapter's close-button callback to SelectNotificationsDialog.onItemRemove, passing the
 * row position unchanged so the dialog removes it.
 */
package app.ui.dialog;

public final class NotificationRemoveListener implements NotificationAdapter.PositionListener {
    public final SelectNotificationsDialog owner;

    public NotificationRemoveListener(SelectNotificationsDialog selectNotificationsDialog) {
        owner = selectNotificationsDialog;
    }

    @Override
    public final void onPositionSelected(int i) {
        owner.onItemRemove(i);
    }
}
