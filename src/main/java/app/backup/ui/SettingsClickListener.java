/*
 * Forwards a click to RecoveryDialog.handleCancelClick, passing the dialog captured at
 * construction and the clicked view.
 */
package app.backup.ui;

import android.view.View;

public final class SettingsClickListener implements View.OnClickListener {

    public final RecoveryDialog owner;

    public SettingsClickListener(final RecoveryDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        RecoveryDialog.handleCancelClick(owner, view);
    }
}
