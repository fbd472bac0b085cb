/*
 * Forwards each click, with the clicked view, to LikeUsDialog.onRateLikeClick for the dialog held
 * in the field.
 */
package app.ui.dialog2;

import android.view.View;

public final class GameOneClickListener implements View.OnClickListener {
    public final LikeUsDialog owner;

    public GameOneClickListener(LikeUsDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        LikeUsDialog.onRateLikeClick(owner, v);
    }
}
