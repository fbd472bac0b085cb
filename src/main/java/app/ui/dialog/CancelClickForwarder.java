package app.ui.dialog;

import android.view.View;

/**
 * Routes a click, with its view, to the EnumListDialog's onCancelClick.
 */
public final class CancelClickForwarder implements View.OnClickListener {

    public final EnumListDialog owner;

    public CancelClickForwarder(EnumListDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        this.owner.onCancelClick(view);
    }
}
