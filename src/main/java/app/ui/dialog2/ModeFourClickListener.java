/*
 * Forwards each click, with the clicked view, to RateUsDialog.onRateButtonClick for the dialog
 * held in the field.
 */
package app.ui.dialog2;

import android.view.View;

public final class ModeFourClickListener implements View.OnClickListener {
    public final RateUsDialog owner;

    public ModeFourClickListener(RateUsDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        RateUsDialog.onRateButtonClick(owner, v);
    }
}
