/*
 * Keeps a thread-safe multimap of language pairs, front to back, and answers whether a given pair
 * is present. The constructor asks the Translator to list entries through a CollectionAdapter over
 * this index. updateEntries replaces the whole set under the multimap's lock.
 */
package com.syladex.fc.editing;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;

import app.filter.LanguageCode;
import app.dictionary.ApiStatus;
import app.dictionary.Translator;

import java.util.Collection;
import java.util.Map;

public class PairIndex {
    private Multimap<LanguageCode, LanguageCode> pairs;
    public EditingOptions callback;
    public Translator bus;

    public PairIndex(Translator service, EditingOptions options)
    {
        this.pairs = Multimaps.synchronizedMultimap(HashMultimap.create());
        this.callback = options;
        this.bus = service;
        service.listEntries(new CollectionAdapter(this));
    }

    private void replaceEntries(Collection<Map.Entry<LanguageCode, LanguageCode>> entries,
                                ApiStatus apiStatus) {
        // Clearing and refilling under one lock means containsPair never sees a half-built set;
        // HashMultimap keeps each distinct pair once.
        synchronized (this.pairs) {
            this.pairs.clear();
            for (Map.Entry<LanguageCode, LanguageCode> v : entries) {
                this.pairs.put(v.getKey(), v.getValue());
            }
        }
    }

    public boolean containsPair(LanguageCode front, LanguageCode back) {
        // Iterating a view of a synchronized multimap requires holding its lock; the linear scan
        // matches both codes by getId.
        synchronized (this.pairs) {
            boolean contains;
            contains = false;
            for (Map.Entry<LanguageCode, LanguageCode> entry : this.pairs.entries()) {
                if (entry.getKey().getId() == front.getId() && entry.getValue().getId() == back.getId() ) {
                    contains = true;
                    break;
                }
            }
            return contains;
        }
    }

    public void updateEntries(Collection<Map.Entry<LanguageCode, LanguageCode>> entries, ApiStatus apiStatus) {
        replaceEntries(entries, apiStatus);
    }
}
