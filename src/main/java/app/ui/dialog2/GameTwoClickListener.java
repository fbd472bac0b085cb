/*
 * Forwards each click, with the clicked view, to LikeUsDialog.onShowLateButtonClick for the dialog
 * held in the field.
 */
package app.ui.dialog2;

import android.view.View;

public final class GameTwoClickListener implements View.OnClickListener {
    public final LikeUsDialog owner;

    public GameTwoClickListener(LikeUsDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        LikeUsDialog.onShowLateButtonClick(owner, v);
    }
}
