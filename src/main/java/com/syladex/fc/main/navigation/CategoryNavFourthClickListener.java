package com.syladex.fc.main.navigation;

import android.view.View;

/**
 * Forwards every click, with the activity captured at construction, to the static
 * CategoryNavigationActivity.onFourthNavClick.
 */
public final class CategoryNavFourthClickListener implements View.OnClickListener {
    public final CategoryNavigationActivity activity;

    public CategoryNavFourthClickListener(CategoryNavigationActivity categoryNavigationActivity) {
        this.activity = categoryNavigationActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        CategoryNavigationActivity.onFourthNavClick(this.activity, view);
    }
}
