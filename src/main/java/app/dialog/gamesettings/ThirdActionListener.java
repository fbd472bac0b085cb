/*
 * Forwards each click, with its view, to PauseSettingsController.onCardsPauseDecrease for the
 * controller held in the field.
 */
package app.dialog.gamesettings;

import android.view.View;

public final class ThirdActionListener implements View.OnClickListener {
    public final PauseSettingsController owner;

    public ThirdActionListener(PauseSettingsController owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        PauseSettingsController.onCardsPauseDecrease(owner, v);
    }
}
