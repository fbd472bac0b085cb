/*
 * Adapts CategoryMoveAdapter.MoveListener to the dialog: each move's adapter and new position go
 * to onRowClick on the stored CategoryListDialog.
 */
package app.ui.dialog;

import app.adapters.CategoryMoveAdapter;

public final class CategoryListMoveListener implements CategoryMoveAdapter.MoveListener {
    public final CategoryListDialog owner;

    public CategoryListMoveListener(CategoryListDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onMove(CategoryMoveAdapter adapter, int newPos) {
        this.owner.onRowClick(adapter, newPos);
    }
}
