package pl.aprilapps.easyphotopicker;

/**
 * Stand-in for EasyImage's DefaultCallback (the library is not served here; names as the app's
 * obfuscated callers use them): a(error, source) = onImagePickerError, b(source) = onCanceled,
 * c(files, source) = onMediaFilesPicked.
 */
public abstract class b_2 {
    public void a(Throwable error, h_2 source) {
    }

    public void b(h_2 source) {
    }

    public abstract void c(g_2[] files, h_2 source);
}
