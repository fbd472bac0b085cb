package d.a.a.a.k;

import android.graphics.RectF;

/**
 * Stand-in for MPAndroidChart's ViewPortHandler (the library is not served here; the name is the
 * one the app's obfuscated callers use): the area of the chart the data is drawn in.
 */
public class i_2 {
    private final RectF contentRect = new RectF();

    public RectF getContentRect() {
        return contentRect;
    }
}
