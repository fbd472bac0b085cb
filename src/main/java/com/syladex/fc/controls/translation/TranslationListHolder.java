/*
 * Holds three independent lists. append adds all of another holder's entries to the end of each
 * matching list and keeps order and duplicates. clear empties all three lists.
 */
package com.syladex.fc.controls.translation;

import app.dictionary.Example;
import app.dictionary.Translation;

import java.util.ArrayList;
import java.util.List;

public class TranslationListHolder {
    public List<Translation> translations = new ArrayList<>();
    public List<Example> categories = new ArrayList<>();
    public List<String> texts = new ArrayList<>();


    public void append(TranslationListHolder holder) {
        this.translations.addAll(holder.translations);
        this.categories.addAll(holder.categories);
        this.texts.addAll(holder.texts);
    }

    public void clear() {
        this.translations.clear();
        this.categories.clear();
        this.texts.clear();
    }
}
