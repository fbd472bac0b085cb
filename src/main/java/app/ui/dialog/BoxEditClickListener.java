/*
 * Click listener that sends each click, with the view clicked, to the static
 * BoxAdapter.ViewHolder.handleEditClick for the holder it was built with.
 */
package app.ui.dialog;

import android.view.View;

public final class BoxEditClickListener implements View.OnClickListener {
    public final BoxAdapter.ViewHolder target;

    public BoxEditClickListener(BoxAdapter.ViewHolder target) {
        this.target = target;
    }

    @Override
    public final void onClick(View it) {
        BoxAdapter.ViewHolder.handleEditClick(this.target, it);
    }
}
