/*
 * Forwards a click on the view to AccountSettingsDialog.handleDisconnectClick, passing the dialog
 * captured at construction and the clicked view.
 */
package app.backup.ui;

import android.view.View;

public final class ActionFourthClickListener implements View.OnClickListener {

    public final AccountSettingsDialog owner;

    public ActionFourthClickListener(final AccountSettingsDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        AccountSettingsDialog.handleDisconnectClick(owner, view);
    }
}
