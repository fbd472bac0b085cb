/*
 * Wraps one dialog so a view's taps reach its positive handler, with the tapped view passed
 * unchanged.
 */
package app.ui.dialog;

import android.view.View;

/** Forwards clicks to SettingsDialog.onPositiveClick. */
public final class SettingsPositiveClickHandler implements View.OnClickListener {
    public final SettingsDialog owner;
    public SettingsPositiveClickHandler(SettingsDialog owner) { this.owner = owner; }
    @Override public void onClick(View v) { owner.onPositiveClick(v); }
}
