/*
 * Click listener that hands each click, with the clicked view, to onCancelClick on the owning
 * PopupListDialog.
 */
package app.ui.dialog;

import android.view.View;

public final class CancelClickForwarder2 implements View.OnClickListener {

    public final PopupListDialog owner;

    public CancelClickForwarder2(PopupListDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        this.owner.onCancelClick(view);
    }
}
