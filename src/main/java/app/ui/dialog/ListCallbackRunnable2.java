package app.ui.dialog;

import java.util.List;

/**
 * Hands the stored list to the ImageListCallback2 when run.
 */
public final class ListCallbackRunnable2 implements Runnable {

    public final ImageGalleryDialog.ImageListCallback2 callback;
    public final List items;

    public ListCallbackRunnable2(ImageGalleryDialog.ImageListCallback2 callback, List images) {
        this.callback = callback;
        this.items = images;
    }

    @Override
    public final void run() {
        this.callback.onImages(this.items);
    }
}
