/*
 * Routes a click to the onSayClick method of the WordListAdapter row holder that installed this
 * listener on its say button.
 */
package app.adapters;

import android.view.View;

public final class RecordClickListener implements View.OnClickListener {
    public final WordListAdapter.RecordViewHolder holder;

    public RecordClickListener(WordListAdapter.RecordViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        this.holder.onSayClick(view);
    }
}
