package com.syladex.fc.main.navigation;

import android.view.View;

/**
 * Forwards every click, with the activity captured at construction, to the static
 * CategoryNavigationActivity.onSecondNavClick.
 */
public final class CategoryNavSecondClickListener implements View.OnClickListener {
    public final CategoryNavigationActivity activity;

    public CategoryNavSecondClickListener(CategoryNavigationActivity categoryNavigationActivity) {
        this.activity = categoryNavigationActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        CategoryNavigationActivity.onSecondNavClick(this.activity, view);
    }
}
