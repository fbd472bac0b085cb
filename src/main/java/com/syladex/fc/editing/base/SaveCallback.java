/*
 * Holds the state of one MultitranTranslation request until its TranslationResult arrives. The
 * constructor fixes the presenter, request, text, editor panel and two LanguageCode values, and
 * onResult passes them, with the result, to the static invokeOnTranslationResult.
 */
package com.syladex.fc.editing.base;

import com.syladex.fc.editing.EditorPanel;

import app.dictionary.TranslationResult;
import app.core.dictionary.callback.ResultCallback;
import app.filter.LanguageCode;
import app.filter.Selection2;

public final class SaveCallback implements ResultCallback {
    public final MultitranTranslation presenter;
    public final Selection2 request;
    public final String text;
    public final EditorPanel context;
    public final LanguageCode onSuccess;
    public final LanguageCode onFailure;

    @Override
    public final void onResult(TranslationResult result) {
        // Unlike DeleteCallback, this also passes an EditorPanel, placed between text and the two
        // language codes.
        MultitranTranslation.invokeOnTranslationResult(this.presenter, this.request, this.text, this.context, this.onSuccess, this.onFailure, result);
    }

    public SaveCallback(MultitranTranslation presenter, Selection2 request, String text, EditorPanel context, LanguageCode onSuccess, LanguageCode onFailure) {
        this.presenter = presenter;
        this.request = request;
        this.text = text;
        this.context = context;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }
}
