package pl.aprilapps.easyphotopicker;

/**
 * Stand-in for EasyImage's MediaSource (the library is not served here; names as the app's
 * obfuscated callers use them): where a picked file came from.
 */
public enum h_2 {
    GALLERY,
    DOCUMENTS,
    CAMERA_IMAGE,
    CAMERA_VIDEO,
    CHOOSER
}
