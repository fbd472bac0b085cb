/*
 * Click listener that sends each click, with its view, to onSearchClick on the held
 * ImageGalleryDialog.
 */
package app.ui.dialog;

import android.view.View;

public final class ClickForwarder implements View.OnClickListener {

    public final ImageGalleryDialog owner;

    public ClickForwarder(ImageGalleryDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        this.owner.onSearchClick(view);
    }
}
