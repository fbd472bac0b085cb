/*
 * Forwards a click to RecoveryDialog.handleRecoveryClick, passing the dialog captured at
 * construction and the clicked view.
 */
package app.backup.ui;

import android.view.View;

public final class SettingsThirdClickListener implements View.OnClickListener {

    public final RecoveryDialog owner;

    public SettingsThirdClickListener(final RecoveryDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        RecoveryDialog.handleRecoveryClick(owner, view);
    }
}
