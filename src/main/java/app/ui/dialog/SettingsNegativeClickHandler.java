/*
 * Adapts the dialog's public instance method to View.OnClickListener so it can be set on a view
 * directly.
 */
package app.ui.dialog;

import android.view.View;

/** Forwards clicks to SettingsDialog.onNegativeClick. */
public final class SettingsNegativeClickHandler implements View.OnClickListener {
    public final SettingsDialog owner;
    public SettingsNegativeClickHandler(SettingsDialog owner) { this.owner = owner; }
    @Override public void onClick(View v) { owner.onNegativeClick(v); }
}
