/*
 * Relays a compound button's checked-state change, with the button and its new state, to
 * PairItSettingsPage.onNativeSideChanged for the settings page held in the field.
 */
package app.dialog.gamesettings;

import android.widget.CompoundButton;

public final class CheckedChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    public final PairItSettingsPage settings;

    public CheckedChangeListener(PairItSettingsPage settings) {
        this.settings = settings;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        PairItSettingsPage.onNativeSideChanged(settings, buttonView, isChecked);
    }
}
