/*
 * Delays a call to YandexTranslation.TranslateListener.showExamplesDialogResultStatic until run is
 * invoked. It passes the two captured EditorPanel references, the TranslationDialogResult, the
 * holder and the listener in the order of the constructor's arguments.
 */
package com.syladex.fc.editing.base;

import com.syladex.fc.editing.EditorPanel;

import app.dialogs.translation.TranslationDialogResult;

import kotlin.c0.d.t;

public final class ImageUpdateRunnable implements Runnable {
    public final EditorPanel editor;
    public final TranslationDialogResult image;
    /**
     * This class never reads holder; it passes it on unchanged.
     */
    public final t holder;
    public final EditorPanel context;
    public final YandexTranslation listener;

    @Override
    public final void run() {
        YandexTranslation.TranslateListener.showExamplesDialogResultStatic(this.editor, this.image, this.holder, this.context, this.listener);
    }

    public ImageUpdateRunnable(EditorPanel editor, TranslationDialogResult image, t holder, EditorPanel context, YandexTranslation listener) {
        this.editor = editor;
        this.image = image;
        this.holder = holder;
        this.context = context;
        this.listener = listener;
    }
}
