/*
 * Click listener built per cell with a view holder, a position and a label. On click it passes all
 * three, plus the clicked view, to the holder's onDayClick. The position is fixed when the
 * listener is constructed, not read at click time.
 */
package app.ui.dialog;

import android.view.View;
import android.widget.TextView;

public final class CellClickListener implements View.OnClickListener {
    public final NotificationAdapter.ViewHolder target;
    public final int position;
    public final TextView label;

    public CellClickListener(NotificationAdapter.ViewHolder target, int position, TextView label) {
        this.target = target;
        this.position = position;
        this.label = label;
    }

    @Override
    public final void onClick(View view) {
        this.target.onDayClick(position, label, view);
    }
}
