/*
 * Click handler set on a group row's progress bar. It hands the holder, adapter and position
 * captured at bind time back to WordListAdapter.handleItemClick, where clicks are dropped while
 * the bar is in disable mode.
 */
package app.tts.ui.holder;

import android.view.View;

import app.adapters.ClassicCategoryHolder;

public final class ClassicBaseClickListener implements View.OnClickListener {
    public final WordListAdapter container;
    public final ClassicCategoryHolder holder;
    public final WordListAdapter adapter;
    public final int position;

    public ClassicBaseClickListener(WordListAdapter container, ClassicCategoryHolder holder, WordListAdapter adapter, int position) {
        this.container = container;
        this.holder = holder;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        this.container.handleItemClick(this.holder, this.adapter, this.position, view);
    }
}
