/*
 * Forwards a click on the view to AccountSettingsDialog.handleCloseClick, passing the dialog
 * captured at construction and the clicked view.
 */
package app.backup.ui;

import android.view.View;

public final class ActionThirdClickListener implements View.OnClickListener {

    public final AccountSettingsDialog owner;

    public ActionThirdClickListener(final AccountSettingsDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        AccountSettingsDialog.handleCloseClick(owner, view);
    }
}
