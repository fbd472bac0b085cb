package com.syladex.fc.main.navigation;

import android.app.Dialog;

import app.ui.dialog.CategoryResult;
import app.ui.dialog.DialogCreatedCallback;

/**
 * Forwards the created dialog and its CategoryResult to
 * CategoryNavigationActivity.onCategoryDialog, along with the activity captured at construction.
 */
public final class CategoryNavConfirmListener implements DialogCreatedCallback {
    public final CategoryNavigationActivity activity;

    public CategoryNavConfirmListener(CategoryNavigationActivity categoryNavigationActivity) {
        this.activity = categoryNavigationActivity;
    }

    @Override // app.ui.dialog.DialogCreatedCallback
    public final void onDialog(Dialog dialog, CategoryResult categoryResult) {
        CategoryNavigationActivity.onCategoryDialog(this.activity, dialog, categoryResult);
    }
}
