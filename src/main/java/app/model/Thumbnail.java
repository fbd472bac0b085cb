/*
 * Wraps a bitmap image and can be matched with another thumbnail.
 */
package app.model;

import android.graphics.Bitmap;

public interface Thumbnail extends Matcher2<Thumbnail> {
    Bitmap getBitmap();
}
