package pl.aprilapps.easyphotopicker;

import android.net.Uri;

import java.io.File;

/**
 * Stand-in for EasyImage's MediaFile (the library is not served here; names as the app's
 * obfuscated callers use them): a picked image, copied into a local file.
 */
public class g_2 {
    private final Uri uri;
    private final File file;

    public g_2(Uri uri, File file) {
        this.uri = uri;
        this.file = file;
    }

    /** The local file. */
    public File a() {
        return file;
    }

    /** Where the image was picked from. */
    public Uri b() {
        return uri;
    }
}
