/*
 * Forwards each click, with the clicked view, to RateUsDialog.onFeedbackButtonClick for the dialog
 * held in the field.
 */
package app.ui.dialog2;

import android.view.View;

public final class ModeFiveClickListener implements View.OnClickListener {
    public final RateUsDialog owner;

    public ModeFiveClickListener(RateUsDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        RateUsDialog.onFeedbackButtonClick(owner, v);
    }
}
