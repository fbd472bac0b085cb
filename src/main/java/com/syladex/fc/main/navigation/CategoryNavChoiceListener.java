package com.syladex.fc.main.navigation;

import app.words.adapter.SectionedAdapter;

/**
 * Forwards the adapter and the clicked Row2 unchanged to
 * CategoryNavigationActivity.onChoiceRowClick, along with the activity captured at construction.
 */
public final class CategoryNavChoiceListener implements SectionedAdapter.OnRowClickListener {
    public final CategoryNavigationActivity activity;

    public CategoryNavChoiceListener(CategoryNavigationActivity categoryNavigationActivity) {
        this.activity = categoryNavigationActivity;
    }

    @Override // app.words.adapter.SectionedAdapter.OnRowClickListener
    public final void onRowClick(SectionedAdapter sectionedAdapter, SectionedAdapter.Row2 row2) {
        CategoryNavigationActivity.onChoiceRowClick(this.activity, sectionedAdapter, row2);
    }
}
