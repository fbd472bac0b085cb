package com.syladex.fc.main.navigation;

import com.syladex.fc.game.learn.callback.DismissListener;

/**
 * Reports each dismissal to CategoryNavigationActivity.onDialogDismissed for the activity captured
 * at construction; nothing else is passed on.
 */
public final class CategoryNavDismissListener implements DismissListener {
    public final CategoryNavigationActivity activity;

    public CategoryNavDismissListener(CategoryNavigationActivity categoryNavigationActivity) {
        this.activity = categoryNavigationActivity;
    }

    @Override // com.syladex.fc.game.learn.callback.DismissListener
    public final void onDismiss() {
        CategoryNavigationActivity.onDialogDismissed(this.activity);
    }
}
