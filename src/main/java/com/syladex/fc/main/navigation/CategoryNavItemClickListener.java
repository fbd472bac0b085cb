package com.syladex.fc.main.navigation;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards all four item-click arguments unchanged to handleItemClick of the activity captured at
 * construction.
 */
public final class CategoryNavItemClickListener implements AdapterView.OnItemClickListener {
    public final CategoryNavigationActivity activity;

    public CategoryNavItemClickListener(CategoryNavigationActivity categoryNavigationActivity) {
        this.activity = categoryNavigationActivity;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        this.activity.handleItemClick(adapterView, view, position, id);
    }
}
