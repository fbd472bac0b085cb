/*
 * Click listener that passes each click, with the clicked view, to BoxDetailDialog's static
 * handlePositiveClick for the held dialog.
 */
package app.ui.dialog;

import android.view.View;

public final class FormActionClickListener implements View.OnClickListener {
    public final BoxDetailDialog target;

    public FormActionClickListener(BoxDetailDialog target) {
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        BoxDetailDialog.handlePositiveClick(target, view);
    }
}
