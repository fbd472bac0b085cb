package com.syladex.fc.editing;

/**
 * Starts the image work for one picker: loadImage runs the Google image search for it, saveImage
 * schedules that search on the UI thread.
 */
public interface ImageHandler {
    void loadImage(ImagePickerView picker);

    void saveImage(ImagePickerView picker);
}
