/*
 * Declares what an editing screen offers beyond ImageHandler: its Activity, a readiness check,
 * dialog and progress control, and showing, hiding, updating and image picking for ImagePickerView
 * items, plus a Bitmap and a Localizer. Each implementation decides the behaviour, and no call
 * order is set here.
 */
package com.syladex.fc.editing.callbacks;

import android.app.Activity;
import android.graphics.Bitmap;

import com.syladex.fc.editing.ImageHandler;
import com.syladex.fc.editing.ImagePickerView;
import com.syladex.fc.editing.EditingOptions;
import com.syladex.fc.editing.EditorPanel;
import com.syladex.fc.editing.PanelPair;
import com.syladex.fc.editing.image.ImageSource;

import app.util.Localizer;

public interface EditingView extends ImageHandler {
    Activity getActivity();

    boolean isReady();

    void showDialog(EditorPanel panel, EditingOptions options);

    void hideProgress();

    void showItem(ImagePickerView item);

    Localizer getPresenter();

    void hideItem(ImagePickerView item);

    Bitmap getBitmap();

    void updateItem(ImagePickerView item);

    void pickImage(ImagePickerView item, ImageSource source);

    void showError(PanelPair pair);
}
