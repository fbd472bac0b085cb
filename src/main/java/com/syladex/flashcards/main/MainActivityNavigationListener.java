/*
 * A navigation listener that delegates each selected item to handleNavigationItem and returns its
 * result, which tells the NavigationView whether to show the item as selected.
 */
package com.syladex.flashcards.main;

import android.view.MenuItem;

import com.google.android.material.navigation.NavigationView;

public final class MainActivityNavigationListener implements NavigationView.OnNavigationItemSelectedListener {
    public final MainActivity  activity;

    public MainActivityNavigationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        return activity.handleNavigationItem(item);
    }
}
