/*
 * Adapts the gallery adapter's item-select callback to ImageGalleryDialog, passing each selected
 * Integer id unchanged to onItemChosen on the held owner.
 */
package app.ui.dialog;

import app.adapters.ImageGalleryAdapter;

public final class AdapterCallbackForwarder implements ImageGalleryAdapter.ItemSelectListener {

    public final ImageGalleryDialog owner;

    public AdapterCallbackForwarder(ImageGalleryDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemSelected(Integer id) {
        this.owner.onItemChosen(id);
    }
}
