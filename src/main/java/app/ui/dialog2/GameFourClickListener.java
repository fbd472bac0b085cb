/*
 * Forwards each click, with the clicked view, to LikeUsDialog.onFeedbackButtonClick for the dialog
 * held in the field.
 */
package app.ui.dialog2;

import android.view.View;

public final class GameFourClickListener implements View.OnClickListener {
    public final LikeUsDialog owner;

    public GameFourClickListener(LikeUsDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        LikeUsDialog.onFeedbackButtonClick(owner, v);
    }
}
