package pl.aprilapps.easyphotopicker;

/**
 * Stand-in for EasyImage's ChooserType (the library is not served here; names as the app's
 * obfuscated callers use them): which sources the chooser offers.
 */
public enum a {
    CAMERA_AND_DOCUMENTS,
    CAMERA_AND_GALLERY
}
