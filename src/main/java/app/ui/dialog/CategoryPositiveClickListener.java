/*
 * Click listener that sends each click, with the clicked view, to onPositiveButtonClick on the
 * CategoryDialog it was built with.
 */
package app.ui.dialog;

import android.view.View;

public final class CategoryPositiveClickListener implements View.OnClickListener {
    public final CategoryDialog target;

    public CategoryPositiveClickListener(CategoryDialog target) {
        this.target = target;
    }

    @Override
    public final void onClick(View it) {
        this.target.onPositiveButtonClick(it);
    }
}
