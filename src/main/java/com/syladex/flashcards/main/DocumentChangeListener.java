/*
 * Stateless row-click listener shared through a single INSTANCE; each click is forwarded with its
 * adapter and row to MainActivity's static onSectionToggled.
 */
package com.syladex.flashcards.main;

import app.words.adapter.SectionedAdapter;

public final class DocumentChangeListener implements SectionedAdapter.OnRowClickListener {
    public static final DocumentChangeListener INSTANCE = new DocumentChangeListener();

    /**
     * The private constructor keeps INSTANCE the only object.
     */
    private DocumentChangeListener() {
    }

    @Override
    public void onRowClick(SectionedAdapter adapter, SectionedAdapter.Row row) {
        MainActivity.onSectionToggled(adapter, row);
    }
}
