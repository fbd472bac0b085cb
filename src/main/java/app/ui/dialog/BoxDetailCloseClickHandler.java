/*
 * Holds a dialog reference so its static close handler, which takes the instance explicitly, can
 * serve as a click listener.
 */
package app.ui.dialog;

import android.view.View;

/** Forwards clicks to BoxDetailDialog.handleCloseClick. */
public final class BoxDetailCloseClickHandler implements View.OnClickListener {
    public final BoxDetailDialog owner;
    public BoxDetailCloseClickHandler(BoxDetailDialog owner) { this.owner = owner; }
    @Override public void onClick(View v) { BoxDetailDialog.handleCloseClick(owner, v); }
}
