package com.syladex.fc.main.navigation;

import android.view.View;

/**
 * Hides the banner ad of the activity captured at construction on every click of its close button.
 */
public final class CategoryNavClickListener implements View.OnClickListener {
    public final CategoryNavigationActivity activity;

    public CategoryNavClickListener(CategoryNavigationActivity categoryNavigationActivity) {
        this.activity = categoryNavigationActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.hideAd();
    }
}
