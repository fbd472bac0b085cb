/*
 * Forwards each click, with the clicked view, to RateUsDialog.onAlreadyRatedButtonClick for the
 * dialog held in the field.
 */
package app.ui.dialog2;

import android.view.View;

public final class ModeTwoClickListener implements View.OnClickListener {
    public final RateUsDialog owner;

    public ModeTwoClickListener(RateUsDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        RateUsDialog.onAlreadyRatedButtonClick(owner, v);
    }
}
