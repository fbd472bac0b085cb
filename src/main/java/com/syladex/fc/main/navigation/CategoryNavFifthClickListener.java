package com.syladex.fc.main.navigation;

import android.view.View;

/**
 * Opens the sort popup of the activity captured at construction on every click.
 */
public final class CategoryNavFifthClickListener implements View.OnClickListener {
    public final CategoryNavigationActivity activity;

    public CategoryNavFifthClickListener(CategoryNavigationActivity categoryNavigationActivity) {
        this.activity = categoryNavigationActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.showSortPopup();
    }
}
