/*
 * Click listener that sends each click, with the clicked view, to onSecondNameClick on the
 * CategoryDialog it was built with.
 */
package app.ui.dialog;

import android.view.View;

public final class CategorySecondNameClickListener implements View.OnClickListener {
    public final CategoryDialog target;

    public CategorySecondNameClickListener(CategoryDialog target) {
        this.target = target;
    }

    @Override
    public final void onClick(View it) {
        this.target.onSecondNameClick(it);
    }
}
