/*
 * Extends ActivityHost with reading and applying a language pair and with access to the language
 * options.
 */
package com.syladex.flashcards.main;

import app.model.DataStore;
import app.filter.Selection2;

public interface LanguageHost extends ActivityHost
{
    boolean applyLanguagePair(Selection2 languageItem);
    
    Selection2 getLanguagePair();
    
    DataStore getLanguageOptions();
}
