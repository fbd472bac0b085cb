/*
 * Adapts the gallery dialog callback to the image picker controller: each result, with the dialog
 * that produced it, is passed to the controller's static onDialogResult together with the stored
 * controller.
 */
package com.syladex.fc.editing;

import android.app.Dialog;

import app.ui.dialog.DialogResult5;
import app.ui.dialog.GalleryResultListener;

public final class CameraDialogListener implements GalleryResultListener {
    public final ImagePickerController controller;

    public CameraDialogListener(ImagePickerController controller) {
        this.controller = controller;
    }

    @Override // app.ui.dialog.GalleryResultListener
    public final void onResult(Dialog dialog, DialogResult5 result) {
        ImagePickerController.onDialogResult(this.controller, dialog, result);
    }
}
