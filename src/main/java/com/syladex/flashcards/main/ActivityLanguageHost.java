/*
 * Adapts a BaseThemeActivity to LanguageHost by forwarding each call to the activity's own methods
 * for strings, session data and the language pair. The four lookup and apply methods first check
 * for a null activity and then return null or false instead of forwarding.
 */
package com.syladex.flashcards.main;

import android.app.Activity;
import android.content.Intent;

import app.model.DataStore;
import app.filter.Selection2;
import app.util.Localizer;

public class ActivityLanguageHost implements LanguageHost
{
    private BaseThemeActivity activity;
    
    public ActivityLanguageHost(final BaseThemeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public Activity getActivity() {
        return this.activity;
    }
    
    @Override
    public Localizer getSupport() {
        if (this.activity == null) {
            return null;
        }
        return this.activity.getStringProvider();
    }
    
    @Override
    public DataStore getLanguageOptions() {
        if (this.activity == null) {
            return null;
        }
        return this.activity.getSessionData();
    }
    
    @Override
    public boolean applyLanguagePair(final Selection2 selection2) {
        if (this.activity == null) {
            return false;
        }
        // False means either that no activity is set or that the activity's applyLanguages
        // returned false.
        return this.activity.applyLanguages(selection2);
    }
    
    @Override
    public Selection2 getLanguagePair() {
        if (this.activity == null) {
            return null;
        }
        return this.activity.recoverLanguages();
    }
    
    @Override
    public void startActivityForResult(final Intent intent, final int n) {
        // This call is forwarded without the null check the other methods make.
        this.activity.startActivityForResult(intent, n);
    }
}
