/*
 * Binds one dialog instance to a view's clicks; each tap hands that instance and the clicked view
 * to a static handler.
 */
package app.ui.dialog;

import android.view.View;

/** Forwards clicks to BoxDetailDialog.handleCancelClick. */
public final class BoxDetailCancelClickHandler implements View.OnClickListener {
    public final BoxDetailDialog owner;
    public BoxDetailCancelClickHandler(BoxDetailDialog owner) { this.owner = owner; }
    @Override public void onClick(View v) { BoxDetailDialog.handleCancelClick(owner, v); }
}
