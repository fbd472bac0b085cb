/*
 * Forwards each click, with its view, to PauseSettingsController.onPauseIncrease for the
 * controller held in the field.
 */
package app.dialog.gamesettings;

import android.view.View;

public final class FourthActionListener implements View.OnClickListener {
    public final PauseSettingsController owner;

    public FourthActionListener(PauseSettingsController owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        PauseSettingsController.onPauseIncrease(owner, v);
    }
}
