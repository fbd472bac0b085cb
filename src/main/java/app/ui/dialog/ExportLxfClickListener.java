/*
 * Click listener that sends each click, with the clicked view, to onLxfClick on the
 * ExportWordsDialog it holds.
 */
package app.ui.dialog;

import android.view.View;

public final class ExportLxfClickListener implements View.OnClickListener {
    public final ExportWordsDialog target;

    public ExportLxfClickListener(ExportWordsDialog target) {
        this.target = target;
    }

    @Override
    public final void onClick(View it) {
        this.target.onLxfClick(it);
    }
}
