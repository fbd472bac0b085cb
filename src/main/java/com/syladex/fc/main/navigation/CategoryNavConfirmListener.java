package com.syladex.fc.main.navigation;

import android.app.Dialog;

import app.ui.dialog.CategoryResult;
import app.ui.dialog.DialogCreatedCallback;

/**
 * Forwards the CategoryResult of the move-target list to onCopyCategoryChosen of the activity
 * captured at construction.
 */
public final class CategoryNavConfirmListener implements DialogCreatedCallback {
    public final CategoryNavigationActivity activity;

    public CategoryNavConfirmListener(CategoryNavigationActivity categoryNavigationActivity) {
        this.activity = categoryNavigationActivity;
    }

    @Override // app.ui.dialog.DialogCreatedCallback
    public final void onDialog(Dialog dialog, CategoryResult categoryResult) {
        this.activity.onCopyCategoryChosen(categoryResult);
    }
}
