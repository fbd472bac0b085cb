package com.syladex.fc.main.navigation;

import android.view.View;

/**
 * Opens the word editor for a new word in the activity captured at construction on every click.
 */
public final class CategoryNavSecondClickListener implements View.OnClickListener {
    public final CategoryNavigationActivity activity;

    public CategoryNavSecondClickListener(CategoryNavigationActivity categoryNavigationActivity) {
        this.activity = categoryNavigationActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.openAddWordEditor();
    }
}
