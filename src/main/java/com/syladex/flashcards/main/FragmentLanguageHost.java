/*
 * Implements LanguageHost for a fragment: the activity and fragment manager come from the
 * fragment, strings come from the shared Localizer, and language options come from the
 * application's preference DataStore. applyLanguagePair stores the chosen pair and its swapped
 * flag in AppSettings. getLanguagePair reads them back, fills missing languages with defaults and
 * narrows the pair to languages that occur in the stored descriptions. The pair last read is kept
 * in fields, and the same PairSelection object is reused on later reads.
 */
package com.syladex.flashcards.main;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.model.DataStore;
import app.model.Description;
import app.backup2.AppSettings;
import app.filter.Item;
import app.filter.LanguageCode;
import app.filter.PairSelection;
import app.filter.Selection2;
import app.filter.Slot;
import app.util.Localizer;
import app.util.Logger2;

import java.util.Set;
import java.util.TreeSet;

public class FragmentLanguageHost implements LanguageHost
{
    private Fragment fragment;
    private Localizer support;
    private Selection2 languagePair;
    private Item first;
    private Item second;
    private boolean usesSystem;
    
    public FragmentLanguageHost(final Fragment fragment) {
        this.fragment = fragment;
        // The Localizer is fetched once at construction and returned as-is by getSupport.
        this.support = Localizer.getInstance();
    }
    
    /**
     * Gathers both languages of every stored description into a TreeSet, so duplicates collapse
     * and iteration follows Item's ordering; the first remaining element is the fallback
     * getLanguagePair picks.
     */
    private Set<Item> collectLanguages() {
        final Set<Item> set = new TreeSet<>();
        for (final Description description : this.getLanguageOptions().getDescriptions()) {
            set.add(description.getLanguage(Slot.FIRST));
            set.add(description.getLanguage(Slot.SECOND));
        }
        return set;
    }
    
    @Override
    public Activity getActivity() {
        return this.fragment.getActivity();
    }
    
    @Override
    public Localizer getSupport() {
        return this.support;
    }
    
    @Override
    public DataStore getLanguageOptions() {
        return MainApplication.Companion.getInstance().getPreferences().getDataStore();
    }
    
    @Override
    public boolean applyLanguagePair(final Selection2 selection2) {
        this.first = selection2.getItemAt(Slot.FIRST);
        this.second = selection2.getItemAt(Slot.SECOND);
        AppSettings.getInstance().setLanguage(Slot.FIRST, this.first);
        AppSettings.getInstance().setLanguage(Slot.SECOND, this.second);
        // The swapped flag is kept both in this field and in AppSettings; the method always
        // reports success.
        this.usesSystem = selection2.isSwapped();
        AppSettings.getInstance().setLanguagesSwapped(this.usesSystem);
        return true;
    }
    
    @Override
    public Selection2 getLanguagePair() {
        try {
            this.first = AppSettings.getInstance().getLanguage(Slot.FIRST);
            this.second = AppSettings.getInstance().getLanguage(Slot.SECOND);
            // A language missing from settings falls back to the item with the DEFAULT_FIRST or
            // DEFAULT_SECOND id.
            if (this.first == null) {
                this.first = this.getLanguageOptions().getTypeById(LanguageCode.DEFAULT_FIRST.getId());
            }
            if (this.second == null) {
                this.second = this.getLanguageOptions().getStore().getTypeById(LanguageCode.DEFAULT_SECOND.getId());
            }
            // If either language is still null, the method skips to the final return null.
            if (this.first != null && this.second != null) {
                this.usesSystem = AppSettings.getInstance().isLanguagesSwapped();
                // Keep the pair within the languages used by the stored descriptions.
                final Set<Item> collectLanguages = this.collectLanguages();
                // With no descriptions the set is empty and the pair from settings is used
                // unchanged.
                if (collectLanguages.size() > 0) {
                    // Removing the first language marks it as taken; if it is not among the used
                    // languages it becomes the first remaining one, e.g. set {A, B} with first C
                    // gives first A and leaves {B}.
                    if (!collectLanguages.remove(this.first)) {
                        if (collectLanguages.isEmpty()) {
                            return null;
                        }
                        this.first = collectLanguages.iterator().next();
                        collectLanguages.remove(this.first);
                    }
                    // The second is checked only when its id differs from the first; if unused it
                    // becomes the next remaining language, or the first when none remain, e.g. set
                    // {A} with pair A, B ends as A, A.
                    if (this.first.getId() != this.second.getId() && !collectLanguages.remove(this.second)) {
                        if (!collectLanguages.isEmpty()) {
                            this.second = collectLanguages.iterator().next();
                            collectLanguages.remove(this.second);
                        }
                        else {
                            this.second = this.first;
                        }
                    }
                }
                // The PairSelection is created once and overwritten on each call, so a caller
                // holding an earlier result sees later changes.
                if (this.languagePair == null) {
                    this.languagePair = new PairSelection();
                }
                this.languagePair.setSwapped(this.usesSystem);
                this.languagePair.setItemAt(Slot.FIRST, this.first);
                this.languagePair.setItemAt(Slot.SECOND, this.second);
                return this.languagePair;
            }
        }
        catch (Exception ex) {
            // Any exception while reading settings or options is logged, and the method then
            // returns null.
            Logger2.error("SupportLanguageOperations::recoverLanguages", ex);
        }
        return null;
    }
    
    public FragmentManager getFragmentManager() {
        // Returns the manager the fragment is attached to, not its child manager.
        return this.fragment.getParentFragmentManager();
    }
    
    @Override
    public void startActivityForResult(final Intent intent, final int n) {
        this.fragment.startActivityForResult(intent, n);
    }
}
