/*
 * Forwards a click on the view to AccountSettingsDialog.handleAcceptClick, passing the dialog
 * captured at construction and the clicked view.
 */
package app.backup.ui;

import android.view.View;

public final class ActionSecondClickListener implements View.OnClickListener {

    public final AccountSettingsDialog owner;

    public ActionSecondClickListener(final AccountSettingsDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        AccountSettingsDialog.handleAcceptClick(owner, view);
    }
}
