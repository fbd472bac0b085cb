/*
 * Forwards each click, with its view, to RepeatCountController.onIncreaseClick for the controller
 * held in the field.
 */
package app.dialog.gamesettings;

import android.view.View;

public final class OptionClickListener implements View.OnClickListener {
    public final RepeatCountController owner;

    public OptionClickListener(RepeatCountController owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        RepeatCountController.onIncreaseClick(owner, v);
    }
}
