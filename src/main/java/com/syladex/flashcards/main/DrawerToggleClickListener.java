/*
 * Click listener that binds a DrawerLayout at construction and, on each click, passes that layout
 * together with the clicked view to the activity's onDrawerToggleClick, so the handler receives
 * the drawer to act on.
 */
package com.syladex.flashcards.main;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

public final class DrawerToggleClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final DrawerLayout drawerLayout;
    
    public DrawerToggleClickListener(MainActivity mainActivity, DrawerLayout drawerLayout) {
        this.activity = mainActivity;
        this.drawerLayout = drawerLayout;
    }
    
    @Override
    public void onClick(View view) {
        this.activity.onDrawerToggleClick(this.drawerLayout, view);
    }
}
