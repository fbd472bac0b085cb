/*
 * Listener for a checked button's state change. It passes the held Button, the group view and the
 * new checked flag to MessageDialog.invokeSetEnabled.
 */
package app.ui.dialog;

import android.view.View;
import android.widget.Button;

import com.syladex.fc.controls.NiceCheckedButton;

public final class CheckedChangeListener implements NiceCheckedButton.OnCheckedListener {
    public final Button button;

    public CheckedChangeListener(Button button) {
        this.button = button;
    }

    @Override
    public final void onCheckedChanged(View group, boolean isChecked) {
        MessageDialog.invokeSetEnabled(button, group, isChecked);
    }
}
