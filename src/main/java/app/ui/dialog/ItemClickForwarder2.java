package app.ui.dialog;

import android.view.View;
import android.widget.AdapterView;

/**
 * Passes list item clicks, with position and id, on to the PopupListDialog's onListItemClick.
 */
public final class ItemClickForwarder2 implements AdapterView.OnItemClickListener {

    public final PopupListDialog owner;

    public ItemClickForwarder2(PopupListDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        this.owner.onListItemClick(parent, view, position, id);
    }
}
