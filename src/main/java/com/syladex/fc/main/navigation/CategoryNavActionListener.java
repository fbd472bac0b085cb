package com.syladex.fc.main.navigation;

import app.ui.dialog.DataCallback;
import app.ui.dialog.DialogResult6;

/**
 * Passes each DialogResult6 to CategoryNavigationActivity.onActionResult, together with the
 * activity captured when this callback was made.
 */
public final class CategoryNavActionListener implements DataCallback {
    public final CategoryNavigationActivity activity;

    public CategoryNavActionListener(CategoryNavigationActivity categoryNavigationActivity) {
        this.activity = categoryNavigationActivity;
    }

    @Override // app.ui.dialog.DataCallback
    public final void onResult(DialogResult6 dialogResult6) {
        CategoryNavigationActivity.onActionResult(this.activity, dialogResult6);
    }
}
