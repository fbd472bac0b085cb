/*
 * Forwards a click on a gallery item to the owning ImageGalleryAdapter's onItemClick, with the
 * position captured when the listener was made and the clicked view.
 */
package app.adapters;

import android.view.View;

public final class GalleryClickListener implements View.OnClickListener {
    public final ImageGalleryAdapter owner;
    public final int position;

    public GalleryClickListener(ImageGalleryAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        this.owner.onItemClick(this.position, view);
    }
}
