/*
 * Click listener that passes every click, with the clicked view, to the held
 * NotificationAdapter.ViewHolder's onCloseClick.
 */
package app.ui.dialog;

import android.view.View;

public final class ViewClickForwarder2 implements View.OnClickListener {
    public final NotificationAdapter.ViewHolder target;

    public ViewClickForwarder2(NotificationAdapter.ViewHolder target) {
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        this.target.onCloseClick(view);
    }
}
