/*
 * Click listener that sends each click, with the clicked view, to onNegativeButtonClick on the
 * CategoryDialog it was built with.
 */
package app.ui.dialog;

import android.view.View;

public final class CategoryNegativeClickListener implements View.OnClickListener {
    public final CategoryDialog target;

    public CategoryNegativeClickListener(CategoryDialog target) {
        this.target = target;
    }

    @Override
    public final void onClick(View it) {
        this.target.onNegativeButtonClick(it);
    }
}
