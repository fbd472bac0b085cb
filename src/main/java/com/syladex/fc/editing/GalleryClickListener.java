/*
 * Routes a click on the gallery row to the picker it was built with, which asks the host to pick
 * an image from the gallery.
 */
package com.syladex.fc.editing;

import android.view.View;

public final class GalleryClickListener implements View.OnClickListener {
    public final ImagePickerView picker;

    public GalleryClickListener(ImagePickerView picker) {
        this.picker = picker;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.picker.onGalleryClicked(view);
    }
}
