/*
 * List-item click listener that passes the parent, row view, position and id unchanged to the held
 * SortTypeDialog's onItemClick.
 */
package app.ui.dialog;

import android.view.View;
import android.widget.AdapterView;

public final class ItemClickForwarder implements AdapterView.OnItemClickListener {
    public final SortTypeDialog target;


    public ItemClickForwarder(SortTypeDialog target) {
        this.target = target;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        this.target.onItemClick(parent, view, position, id);
    }
}
