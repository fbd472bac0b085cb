package com.syladex.fc.main.navigation;

import android.view.View;

/**
 * Forwards every click, with the activity captured at construction, to the static
 * CategoryNavigationActivity.onFifthNavClick.
 */
public final class CategoryNavFifthClickListener implements View.OnClickListener {
    public final CategoryNavigationActivity activity;

    public CategoryNavFifthClickListener(CategoryNavigationActivity categoryNavigationActivity) {
        this.activity = categoryNavigationActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        CategoryNavigationActivity.onFifthNavClick(this.activity, view);
    }
}
