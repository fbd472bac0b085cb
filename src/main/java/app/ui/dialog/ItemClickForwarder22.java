package app.ui.dialog;

import android.view.View;

/**
 * Ties one PopupItem to its view, so a click reports which item was tapped.
 */
public final class ItemClickForwarder22 implements View.OnClickListener {

    public final PopupListDialog owner;
    public final PopupListDialog.PopupItem item;

    public ItemClickForwarder22(
            PopupListDialog owner,
            PopupListDialog.PopupItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        this.owner.onItemClick(this.item, view);
    }
}
