/*
 * Defers opening one sub-category. The activity and the Description are fixed at construction, so
 * every run opens the same item through openSubCategory.
 */
package com.syladex.fc.main.navigation;

import app.model.Description;

public final class CategoryNavRunnable implements Runnable {
    public final CategoryNavigationActivity activity;
    public final Description item;

    public CategoryNavRunnable(CategoryNavigationActivity categoryNavigationActivity, Description description) {
        this.activity = categoryNavigationActivity;
        this.item = description;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.openSubCategory(this.item);
    }
}
