package com.syladex.fc.main.navigation;

import android.view.View;

/**
 * Forwards every click, with the activity captured at construction, to the static
 * CategoryNavigationActivity.onNavClick.
 */
public final class CategoryNavClickListener implements View.OnClickListener {
    public final CategoryNavigationActivity activity;

    public CategoryNavClickListener(CategoryNavigationActivity categoryNavigationActivity) {
        this.activity = categoryNavigationActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        CategoryNavigationActivity.onNavClick(this.activity, view);
    }
}
