package com.syladex.fc.main.navigation;

import app.ui.dialog.DataCallback;
import app.ui.dialog.DialogResult6;

/**
 * Passes the edit-category dialog's DialogResult6 to onEditCategoryDone of the activity captured
 * when this callback was made.
 */
public final class CategoryNavUpdateListener implements DataCallback {
    public final CategoryNavigationActivity activity;

    public CategoryNavUpdateListener(CategoryNavigationActivity categoryNavigationActivity) {
        this.activity = categoryNavigationActivity;
    }

    @Override // app.ui.dialog.DataCallback
    public final void onResult(DialogResult6 dialogResult6) {
        this.activity.onEditCategoryDone(dialogResult6);
    }
}
