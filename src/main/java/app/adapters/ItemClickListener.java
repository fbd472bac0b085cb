/*
 * Forwards a click to the static CategoryMoveAdapter.handleMoveClick, passing the owning adapter,
 * the position captured at construction and the clicked view.
 */
package app.adapters;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
    public final CategoryMoveAdapter owner;
    public final int position;

    public ItemClickListener(CategoryMoveAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        CategoryMoveAdapter.handleMoveClick(this.owner, this.position, view);
    }
}
