/*
 * Forwards each checked-state change of a CompoundButton to SettingsDialog.onCheckedChange,
 * passing the button and its new boolean state unchanged.
 */
package app.ui.dialog;

import android.widget.CompoundButton;

public final class CheckedChangeForwarder implements CompoundButton.OnCheckedChangeListener {

    public final SettingsDialog handler;

    public CheckedChangeForwarder(SettingsDialog handler) {
        this.handler = handler;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.handler.onCheckedChange(buttonView, isChecked);
    }
}
