package app.ui.dialog;

import java.util.List;

/**
 * Hands the stored list to the ImageListCallback when run.
 */
public final class ListCallbackRunnable implements Runnable {

    public final ImageGalleryDialog.ImageListCallback callback;
    public final List items;

    public ListCallbackRunnable(ImageGalleryDialog.ImageListCallback callback, List images) {
        this.callback = callback;
        this.items = images;
    }

    @Override
    public final void run() {
        this.callback.onImages(this.items);
    }
}
