/*
 * Bridges a dictionary EntriesCallback to the stored callback: each onLoaded delivery of entries
 * and ApiStatus is passed, together with that callback, to reportErrorCallback.
 */
package app.dialogs;

import app.dictionary.ApiStatus;
import app.dictionary.callback.EntriesCallback;

import java.util.Collection;

public final class CollectionCallbackAdapter implements EntriesCallback {

    public final kotlin.c0.c.l_2 callback;

    public CollectionCallbackAdapter(kotlin.c0.c.l_2 mutableListOf) {
        this.callback = mutableListOf;
    }

    @Override
    public final void onLoaded(Collection entriesList, ApiStatus status) {
        YandexDictionaryDialogs.reportErrorCallback(this.callback, entriesList, status);
    }
}
