package com.syladex.fc.main.navigation;

import android.view.View;

/**
 * Swaps the direction of the activity captured at construction on every click.
 */
public final class CategoryNavFourthClickListener implements View.OnClickListener {
    public final CategoryNavigationActivity activity;

    public CategoryNavFourthClickListener(CategoryNavigationActivity categoryNavigationActivity) {
        this.activity = categoryNavigationActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.onSwapDirectionClick();
    }
}
