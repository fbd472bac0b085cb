/*
 * Forwards every list item click unchanged to the owning EnumListDialog's onItemClick, which
 * decides what a selection does.
 */
package app.ui.dialog;

import android.view.View;
import android.widget.AdapterView;

public final class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    public final EnumListDialog owner;

    public CategoryItemClickListener(EnumListDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.owner.onItemClick(parent, view, position, id);
    }
}
