/*
 * Forwards a click on the view to AccountSettingsDialog.handleClearDataClick, passing the dialog
 * captured at construction and the clicked view.
 */
package app.backup.ui;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {

    public final AccountSettingsDialog owner;

    public ActionClickListener(final AccountSettingsDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        AccountSettingsDialog.handleClearDataClick(owner, view);
    }
}
