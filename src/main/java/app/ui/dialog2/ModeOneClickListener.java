/*
 * Forwards each click, with the clicked view, to RateUsDialog.onShowLateButtonClick for the dialog
 * held in the field.
 */
package app.ui.dialog2;

import android.view.View;

public final class ModeOneClickListener implements View.OnClickListener {
    public final RateUsDialog owner;

    public ModeOneClickListener(RateUsDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        RateUsDialog.onShowLateButtonClick(owner, v);
    }
}
