/*
 * Forwards each click, with the clicked view, to RateUsDialog.onRateLikeClick for the dialog held
 * in the field.
 */
package app.ui.dialog2;

import android.view.View;

public final class ModeThreeClickListener implements View.OnClickListener {
    public final RateUsDialog owner;

    public ModeThreeClickListener(RateUsDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        RateUsDialog.onRateLikeClick(owner, v);
    }
}
