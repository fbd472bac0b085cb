/*
 * Defines a translator whose translate hands its result to a ResultCallback, and whose listEntries
 * reports supported source and target language pairs with an ApiStatus.
 */
package app.dictionary;

import app.dictionary.callback.EntriesCallback;
import app.dictionary.callback.ResultCallback;
import app.filter.LanguageCode;

public interface Translator {

    void translate(String text, LanguageCode inLang, LanguageCode outLang, ResultCallback callback, long timeoutMs);

    void listEntries(EntriesCallback callback);

} // Translator
