/*
 * Click listener that passes each click, with the clicked view, to BoxDetailDialog's static
 * handleNegativeClick for the held dialog.
 */
package app.ui.dialog;

import android.view.View;

public final class FormRefreshClickListener implements View.OnClickListener {
    public final BoxDetailDialog target;

    public FormRefreshClickListener(BoxDetailDialog target) {
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        BoxDetailDialog.handleNegativeClick(target, view);
    }
}
