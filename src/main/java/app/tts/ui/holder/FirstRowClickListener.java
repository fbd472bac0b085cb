/*
 * Click handler for a folded section header's icon; it sends the header row it was bound with to
 * WordListAdapter.handleFirstClick, which updates that section's hideItems flag.
 */
package app.tts.ui.holder;

import android.view.View;

import app.words.adapter.SectionedAdapter;

public final class FirstRowClickListener implements View.OnClickListener {
    public final WordListAdapter container;
    public final SectionedAdapter.Row row;

    public FirstRowClickListener(WordListAdapter container, SectionedAdapter.Row row) {
        this.container = container;
        this.row = row;
    }

    @Override
    public final void onClick(View view) {
        this.container.handleFirstClick(this.row, view);
    }
}
