/*
 * Click listener that sends each click, with the clicked view, to onXlsxClick on the
 * ExportWordsDialog it holds.
 */
package app.ui.dialog;

import android.view.View;

public final class ExportXlsxClickListener implements View.OnClickListener {
    public final ExportWordsDialog target;

    public ExportXlsxClickListener(ExportWordsDialog target) {
        this.target = target;
    }

    @Override
    public final void onClick(View it) {
        this.target.onXlsxClick(it);
    }
}
