/*
 * Item-click listener that relays parent, view, position and id unchanged to onItemClick on the
 * stored CategoryListDialog, so that dialog handles row taps itself.
 */
package app.ui.dialog;

import android.view.View;
import android.widget.AdapterView;

public final class CategoryListItemClickListener implements AdapterView.OnItemClickListener {
    public final CategoryListDialog target;

    public CategoryListItemClickListener(CategoryListDialog target) {
        this.target = target;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        this.target.onItemClick(parent, view, position, id);
    }
}
