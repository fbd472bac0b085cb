/*
 * Click listener that sends each click, with the clicked view, to onCancelClick on the
 * ImageGalleryDialog it holds.
 */
package app.ui.dialog;

import android.view.View;

public final class GalleryCancelClickListener implements View.OnClickListener {
    public final ImageGalleryDialog target;

    public GalleryCancelClickListener(ImageGalleryDialog target) {
        this.target = target;
    }

    @Override
    public final void onClick(View it) {
        this.target.onCancelClick(it);
    }
}
