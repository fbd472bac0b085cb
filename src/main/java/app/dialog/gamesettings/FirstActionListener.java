/*
 * Forwards each click, with its view, to PauseSettingsController.onCardsPauseIncrease for the
 * controller held in the field.
 */
package app.dialog.gamesettings;

import android.view.View;

public final class FirstActionListener implements View.OnClickListener {
    public final PauseSettingsController owner;

    public FirstActionListener(PauseSettingsController owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        PauseSettingsController.onCardsPauseIncrease(owner, v);
    }
}
