/*
 * Adapts the sectioned adapter's row-click callback to the activity. The adapter argument is
 * dropped, so only the row reaches the activity.
 */
package com.syladex.fc.main.navigation;

import app.words.adapter.SectionedAdapter;

/**
 * Forwards the clicked row to CategoryNavigationActivity.onSectionRowClick of the activity captured
 * at construction.
 */
public final class CategoryNavChoiceListener implements SectionedAdapter.OnRowClickListener {
    /**
     * This strong reference keeps the activity reachable for as long as the adapter keeps this
     * listener.
     */
    public final CategoryNavigationActivity activity;

    public CategoryNavChoiceListener(CategoryNavigationActivity categoryNavigationActivity) {
        this.activity = categoryNavigationActivity;
    }

    @Override // app.words.adapter.SectionedAdapter.OnRowClickListener
    public final void onRowClick(SectionedAdapter sectionedAdapter, SectionedAdapter.Row row2) {
        this.activity.onSectionRowClick(row2);
    }
}
