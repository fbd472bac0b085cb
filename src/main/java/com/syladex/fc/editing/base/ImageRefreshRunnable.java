/*
 * Delays a call to MultitranTranslation.DialogListener.applyResult until run is invoked. The
 * constructor captures two EditorPanel references, a TranslationDialogResult and the presenter,
 * and run passes them in the order of the constructor's arguments.
 */
package com.syladex.fc.editing.base;

import com.syladex.fc.editing.EditorPanel;

import app.dialogs.translation.TranslationDialogResult;

public final class ImageRefreshRunnable implements Runnable {
    public final EditorPanel editor;
    public final TranslationDialogResult image;
    public final EditorPanel context;
    public final MultitranTranslation presenter;

    @Override
    public final void run() {
        MultitranTranslation.DialogListener.applyResult(this.editor, this.image, this.context, this.presenter);
    }

    public ImageRefreshRunnable(EditorPanel editor, TranslationDialogResult image, EditorPanel context, MultitranTranslation presenter) {
        this.editor = editor;
        this.image = image;
        this.context = context;
        this.presenter = presenter;
    }
}
