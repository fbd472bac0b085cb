/*
 * Click listener that passes every click on its view to the held SelectNotificationsDialog's
 * onCloseClick.
 */
package app.ui.dialog;

import android.view.View;

public final class ViewClickForwarder implements View.OnClickListener {
    public final SelectNotificationsDialog target;

    public ViewClickForwarder(SelectNotificationsDialog target) {
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        this.target.onCloseClick(view);
    }
}
