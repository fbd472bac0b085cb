/*
 * Forwards a click to RecoveryDialog.handleNegativeClick, passing the dialog captured at
 * construction and the clicked view.
 */
package app.backup.ui;

import android.view.View;

public final class SettingsSecondClickListener implements View.OnClickListener {

    public final RecoveryDialog owner;

    public SettingsSecondClickListener(final RecoveryDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        RecoveryDialog.handleNegativeClick(owner, view);
    }
}
