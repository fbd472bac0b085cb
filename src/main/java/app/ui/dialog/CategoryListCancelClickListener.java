/*
 * Click listener that passes each click, with the clicked view, straight to onCancelClick on the
 * CategoryListDialog given at construction.
 */
package app.ui.dialog;

import android.view.View;

public final class CategoryListCancelClickListener implements View.OnClickListener {
    public final CategoryListDialog target;

    public CategoryListCancelClickListener(CategoryListDialog target) {
        this.target = target;
    }

    @Override
    public final void onClick(View it) {
        this.target.onCancelClick(it);
    }
}
