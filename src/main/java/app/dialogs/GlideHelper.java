/*
 * Clears a Glide load from an ImageView, skipping contexts that CommonUtils reports as destroyed;
 * any RuntimeException from the clear is logged, not rethrown.
 */
package app.dialogs;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import app.util.CommonUtils;
import app.util.Logger2;

public class GlideHelper {
    public static void clearGlideImage (Context context, ImageView imageView) {
        try {
            if (!CommonUtils.getInstance().isDestroyed(context))
                Glide.with (context).clear (imageView);
        }
        catch (RuntimeException e) {
            Logger2.logError("Helper::clearGlideBitmap", e);
        }
    }

}
