/*
 * Forwards each click, with the clicked view, to LikeUsDialog.onRateButtonClick for the dialog
 * held in the field.
 */
package app.ui.dialog2;

import android.view.View;

public final class GameThreeClickListener implements View.OnClickListener {
    public final LikeUsDialog owner;

    public GameThreeClickListener(LikeUsDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        LikeUsDialog.onRateButtonClick(owner, v);
    }
}
