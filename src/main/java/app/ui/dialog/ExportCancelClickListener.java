/*
 * Click listener that sends each click, with the clicked view, to onCancelClick on the
 * ExportWordsDialog it holds.
 */
package app.ui.dialog;

import android.view.View;

public final class ExportCancelClickListener implements View.OnClickListener {
    public final ExportWordsDialog target;

    public ExportCancelClickListener(ExportWordsDialog target) {
        this.target = target;
    }

    @Override
    public final void onClick(View it) {
        this.target.onCancelClick(it);
    }
}
