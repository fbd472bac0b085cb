package com.syladex.fc.main.navigation;

import app.ui.dialog.DataCallback;
import app.ui.dialog.DialogResult6;

/**
 * Passes the move-words dialog's DialogResult6 to onMoveWordsDone of the activity captured when
 * this callback was made.
 */
public final class CategoryNavActionListener implements DataCallback {
    public final CategoryNavigationActivity activity;

    public CategoryNavActionListener(CategoryNavigationActivity categoryNavigationActivity) {
        this.activity = categoryNavigationActivity;
    }

    @Override // app.ui.dialog.DataCallback
    public final void onResult(DialogResult6 dialogResult6) {
        this.activity.onMoveWordsDone(dialogResult6);
    }
}
