package com.syladex.fc.main.navigation;

import android.view.View;

/**
 * Offers a new sub-category in the activity captured at construction on every click.
 */
public final class CategoryNavThirdClickListener implements View.OnClickListener {
    public final CategoryNavigationActivity activity;

    public CategoryNavThirdClickListener(CategoryNavigationActivity categoryNavigationActivity) {
        this.activity = categoryNavigationActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.showAddSubCategoryDialog();
    }
}
