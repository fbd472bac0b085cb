/*
 * Speak-icon handler for a word row's first column: on click it asks WordListAdapter.selectCard
 * for the card tied to Slot.FIRST, and does nothing if the adapter or the item is null.
 */
package app.tts.ui.holder;

import android.view.View;

import app.filter.Slot;

public final class FirstSideClickListener implements View.OnClickListener {
    public final WordListAdapter container;
    public final WordRowItem item;

    public FirstSideClickListener(WordListAdapter container, WordRowItem item) {
        this.container = container;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        WordListAdapter adapter = this.container;
        if (adapter != null) {
            WordRowItem rowItem = this.item;
            if (rowItem != null) {
                adapter.selectCard(rowItem, Slot.FIRST);
            }
        }
    }
}
