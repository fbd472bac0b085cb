/*
 * Forwards each click, with its view, to RepeatCountController.onDecreaseClick for the controller
 * held in the field.
 */
package app.dialog.gamesettings;

import android.view.View;

public final class OptionResetListener implements View.OnClickListener {
    public final RepeatCountController owner;

    public OptionResetListener(RepeatCountController owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        RepeatCountController.onDecreaseClick(owner, v);
    }
}
