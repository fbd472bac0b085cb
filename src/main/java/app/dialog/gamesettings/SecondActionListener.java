/*
 * Forwards each click, with its view, to PauseSettingsController.onPauseDecrease for the
 * controller held in the field.
 */
package app.dialog.gamesettings;

import android.view.View;

public final class SecondActionListener implements View.OnClickListener {
    public final PauseSettingsController owner;

    public SecondActionListener(PauseSettingsController owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        PauseSettingsController.onPauseDecrease(owner, v);
    }
}
