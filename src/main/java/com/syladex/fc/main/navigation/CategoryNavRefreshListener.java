package com.syladex.fc.main.navigation;

import app.ui.dialog.DataCallback;
import app.ui.dialog.DialogResult6;

/**
 * Passes the sub-category dialog's DialogResult6 to onSubCategoryDone of the activity captured
 * when this callback was made.
 */
public final class CategoryNavRefreshListener implements DataCallback {
    public final CategoryNavigationActivity activity;

    public CategoryNavRefreshListener(CategoryNavigationActivity categoryNavigationActivity) {
        this.activity = categoryNavigationActivity;
    }

    @Override // app.ui.dialog.DataCallback
    public final void onResult(DialogResult6 dialogResult6) {
        this.activity.onSubCategoryDone(dialogResult6);
    }
}
