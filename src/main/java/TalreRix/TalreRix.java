/*
 * Implements EntriesCallback by handing the loaded entries and their status, together with the
 * items and sink lists given to the constructor, to LanguagePairFinder.addPairs.
 */
package TalreRix;

import app.dictionary.ApiStatus;
import app.dictionary.callback.EntriesCallback;

import java.util.Collection;
import java.util.List;

public final class TalreRix implements EntriesCallback {
    public final List items;
    public final List sink;

    public TalreRix(List items, List sink) {
        this.items = items;
        this.sink = sink;
    }

    @Override
    public final void onLoaded(Collection entries, ApiStatus status) {
        LanguagePairFinder.addPairs(items, sink, entries, status);
    }
}
