/*
 * Item-click listener that forwards its stored target and every click argument (parent, view,
 * position and id) unchanged to the static SpaceRepetitionBoxDialog.handleItemPress.
 */
package app.ui.dialog;

import android.view.View;
import android.widget.AdapterView;

public final class BoxItemClickListener implements AdapterView.OnItemClickListener {
    public final kotlin.c0.c.l_2 target;

    public BoxItemClickListener(kotlin.c0.c.l_2 target) {
        this.target = target;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        SpaceRepetitionBoxDialog.handleItemPress(this.target, parent, view, position, id);
    }
}
