package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for EasyImage 3 (pl.aprilapps:easyphotopicker is not served here; names as the app's
 * obfuscated callers use them). It opens the system gallery picker or camera and hands the picked
 * image back as a file in the app's cache: i(activity) = openCameraForImage, j(activity) =
 * openGallery, c(requestCode, resultCode, data, activity, callback) = handleActivityResult. The
 * camera returns its preview bitmap (no file provider here), saved as a JPEG.
 */
public class c_2 {
    static final int REQUEST_GALLERY = 34961;
    static final int REQUEST_CAMERA_IMAGE = 34962;
    private static final String STATE_LAST_SOURCE = "last_source";

    private final Context context;
    /**
     * Stored, but no method here opens a chooser offering these sources.
     */
    private final a chooserType;
    private final boolean allowMultiple;
    private final e_2 stateHandler;

    /** Keeps the picker's state across activity re-creation: getImageState / setImageState. */
    public interface e_2 {
        Bundle getImageState();

        void setImageState(Bundle state);
    }

    /** Stand-in for EasyImage.Builder: c = setChooserType, a = allowMultiple, d = setStateHandler, b = build. */
    public static class b_2 {
        private final Context context;
        private a chooserType = a.CAMERA_AND_DOCUMENTS;
        private boolean allowMultiple = false;
        private e_2 stateHandler = null;

        public b_2(Context context) {
            this.context = context;
        }

        public b_2 c(a chooserType) {
            this.chooserType = chooserType;
            return this;
        }

        public b_2 a(boolean allowMultiple) {
            this.allowMultiple = allowMultiple;
            return this;
        }

        public b_2 d(e_2 stateHandler) {
            this.stateHandler = stateHandler;
            return this;
        }

        public c_2 b() {
            return new c_2(context, chooserType, allowMultiple, stateHandler);
        }
    }

    c_2(Context context, a chooserType, boolean allowMultiple, e_2 stateHandler) {
        this.context = context;
        this.chooserType = chooserType;
        this.allowMultiple = allowMultiple;
        this.stateHandler = stateHandler;
    }

    private void rememberSource(h_2 source) {
        if (stateHandler != null) {
            Bundle state = new Bundle();
            state.putString(STATE_LAST_SOURCE, source.name());
            stateHandler.setImageState(state);
        }
    }

    private h_2 lastSource(h_2 fallback) {
        if (stateHandler != null && stateHandler.getImageState() != null) {
            String name = stateHandler.getImageState().getString(STATE_LAST_SOURCE);
            if (name != null) {
                return h_2.valueOf(name);
            }
        }
        return fallback;
    }

    /** openCameraForImage */
    public void i(Activity activity) {
        rememberSource(h_2.CAMERA_IMAGE);
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA_IMAGE);
    }

    /** openGallery */
    public void j(Activity activity) {
        rememberSource(h_2.GALLERY);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /** handleActivityResult: other request codes are ignored. */
    public void c(int requestCode, int resultCode, Intent data, Activity activity, pl.aprilapps.easyphotopicker.b_2 callback) {
        if (requestCode != REQUEST_GALLERY && requestCode != REQUEST_CAMERA_IMAGE) {
            return;
        }
        h_2 source = lastSource(requestCode == REQUEST_GALLERY ? h_2.GALLERY : h_2.CAMERA_IMAGE);
        if (resultCode != Activity.RESULT_OK || data == null) {
            callback.b(source);
            return;
        }
        try {
            File file = newCacheFile(activity);
            Uri uri;
            if (requestCode == REQUEST_GALLERY) {
                // Only the intent's single URI is read, so even with allowMultiple at most one
                // file comes back; EasyImage also reads the intent's ClipData for several picked
                // images.
                uri = data.getData();
                if (uri == null) {
                    callback.b(source);
                    return;
                }
                try (InputStream in = activity.getContentResolver().openInputStream(uri);
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
            } else {
                Bundle extras = data.getExtras();
                Bitmap bitmap = extras == null ? null : (Bitmap) extras.get("data");
                if (bitmap == null) {
                    callback.b(source);
                    return;
                }
                try (OutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                uri = Uri.fromFile(file);
            }
            callback.c(new g_2[]{new g_2(uri, file)}, source);
        } catch (IOException | RuntimeException e) {
            callback.a(e, source);
        }
    }

    private static File newCacheFile(Context context) throws IOException {
        File dir = new File(context.getCacheDir(), "EasyImage");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return File.createTempFile("ei_", ".jpg", dir);
    }
}
