package com.syladex.fc.main.navigation;

import com.syladex.fc.game.learn.callback.DismissListener;

/**
 * Reports each dismissal of the speech-rate popup to dismissSpeechSettings of the activity captured
 * at construction; nothing else is passed on.
 */
public final class CategoryNavDismissListener implements DismissListener {
    public final CategoryNavigationActivity activity;

    public CategoryNavDismissListener(CategoryNavigationActivity categoryNavigationActivity) {
        this.activity = categoryNavigationActivity;
    }

    @Override // com.syladex.fc.game.learn.callback.DismissListener
    public final void onDismiss() {
        this.activity.dismissSpeechSettings();
    }
}
