/*
 * Menu item listener that captures a checked flag, a MenuItem and a second MainActivity at
 * construction. On click it passes these and the clicked item to the first activity's
 * onViewMenuItemClick and returns that result as the consumed flag.
 */
package com.syladex.flashcards.main;

import android.view.MenuItem;

public final class ViewMenuItemClickHandler implements MenuItem.OnMenuItemClickListener {
    public final MainActivity activity;
    public final MainActivity targetActivity;
    public final MenuItem menuItem;
    public final boolean checked;
    
    public ViewMenuItemClickHandler(MainActivity mainActivity, boolean b, MenuItem item, MainActivity mainActivity2) {
        this.activity = mainActivity;
        this.checked = b;
        this.menuItem = item;
        this.targetActivity = mainActivity2;
    }
    
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return this.activity.onViewMenuItemClick(this.checked, this.menuItem, this.targetActivity, item);
    }
}
