/*
 * The three image origins that EditingView.pickImage accepts.
 */
package com.syladex.fc.editing.image;

public enum ImageSource {
    GALLERY,
    CAMERA,
    GOOGLE;

}
