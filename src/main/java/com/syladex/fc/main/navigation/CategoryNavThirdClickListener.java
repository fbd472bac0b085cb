package com.syladex.fc.main.navigation;

import android.view.View;

/**
 * Forwards every click, with the activity captured at construction, to the static
 * CategoryNavigationActivity.onThirdNavClick.
 */
public final class CategoryNavThirdClickListener implements View.OnClickListener {
    public final CategoryNavigationActivity activity;

    public CategoryNavThirdClickListener(CategoryNavigationActivity categoryNavigationActivity) {
        this.activity = categoryNavigationActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        CategoryNavigationActivity.onThirdNavClick(this.activity, view);
    }
}
