/*
 * Click listener that passes each click and its view to onCloseClick on the held PopupListDialog.
 */
package app.ui.dialog;

import android.view.View;

public final class ExportClickForwarder implements View.OnClickListener {

    public final PopupListDialog owner;

    public ExportClickForwarder(PopupListDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        this.owner.onCloseClick(view);
    }
}
