/*
 * Receives the TranslationResult of one translate call, whether it succeeded or failed.
 */
package app.dictionary.callback;

import app.dictionary.TranslationResult;

public interface ResultCallback {
    void onResult(TranslationResult translationResult);
}
