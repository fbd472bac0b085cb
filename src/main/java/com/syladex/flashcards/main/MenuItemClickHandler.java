/*
 * Menu item listener bound to one PhrasebookItem; each click passes that item and the clicked
 * MenuItem to the activity's onPhrasebookMenuItemClick, whose boolean return tells Android whether
 * the click was consumed.
 */
package com.syladex.flashcards.main;

import android.view.MenuItem;

public final class MenuItemClickHandler implements MenuItem.OnMenuItemClickListener {
    public final MainActivity activity;
    public final MainActivity.PhrasebookItem phrasebookItem;
    
    public MenuItemClickHandler(MainActivity mainActivity, MainActivity.PhrasebookItem phrasebookItem) {
        this.activity = mainActivity;
        this.phrasebookItem = phrasebookItem;
    }
    
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return this.activity.onPhrasebookMenuItemClick(this.phrasebookItem, item);
    }
}
