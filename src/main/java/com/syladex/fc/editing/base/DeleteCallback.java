/*
 * Holds the state of one YandexTranslation request until its TranslationResult arrives. The
 * constructor stores the presenter, request, text and two LanguageCode values, and onResult passes
 * them, with the result, to the static handleResultStatic.
 */
package com.syladex.fc.editing.base;

import app.dictionary.TranslationResult;
import app.core.dictionary.callback.ResultCallback;
import app.filter.LanguageCode;
import app.filter.Selection2;

public final class DeleteCallback implements ResultCallback {
    public final YandexTranslation presenter;
    public final Selection2 request;
    public final String text;
    public final LanguageCode onSuccess;
    public final LanguageCode onFailure;

    @Override
    public final void onResult(TranslationResult result) {
        // The fields are final and set once, so each result is handled with the values captured
        // when this callback was built.
        YandexTranslation.handleResultStatic(this.presenter, this.request, this.text, this.onSuccess, this.onFailure, result);
    }

    public DeleteCallback(YandexTranslation presenter, Selection2 request, String text, LanguageCode onSuccess, LanguageCode onFailure) {
        this.presenter = presenter;
        this.request = request;
        this.text = text;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }
}
