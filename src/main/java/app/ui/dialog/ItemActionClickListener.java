/*
 * Click listener that passes every click on its view to the held SortTypeDialog's onCloseClick.
 */
package app.ui.dialog;

import android.view.View;

public final class ItemActionClickListener implements View.OnClickListener {
    public final SortTypeDialog target;

    public ItemActionClickListener(SortTypeDialog target) {
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        this.target.onCloseClick(view);
    }
}
