/*
 * Receives the supported language pairs, each entry mapping a source language to a target,
 * together with the status of loading them.
 */
package app.dictionary.callback;

import app.dictionary.ApiStatus;
import app.filter.LanguageCode;

import java.util.Collection;
import java.util.Map;

public interface EntriesCallback {
    void onLoaded(Collection<Map.Entry<LanguageCode,LanguageCode>> entries, ApiStatus status);
}
