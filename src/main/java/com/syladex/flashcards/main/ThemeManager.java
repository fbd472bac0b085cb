/*
 * Lazily created singleton that applies the configured theme to activities and finishes registered
 * hosts when the theme changes. applyTheme compares the theme in AppSettings with the one named by
 * the activity's themeName attribute and calls setTheme only when they differ. Hosts join and
 * leave through addListener and removeListener, and notifyThemeChanged finishes the activity of
 * each ready host.
 */
package com.syladex.flashcards.main;

import android.app.Activity;
import android.util.TypedValue;

import app.setup.contract.ActivityHost;
import app.backup2.AppSettings;
import app.learning.config.Theme;
import app.util.Logger2;
import app.flash.interlan.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ThemeManager
{
    private static ThemeManager INSTANCE;
    /**
     * A HashSet, so adding the same host twice keeps one entry; nothing is removed automatically,
     * so each host has to call removeListener itself.
     */
    private final Set<ActivityHost> listeners;
    
    private ThemeManager() {
        this.listeners = new HashSet<ActivityHost>();
    }
    
    // Returns the configured theme only if it differs from the one the activity currently uses.
    private Theme resolveNewTheme(final Activity activity) {
        final Theme theme = AppSettings.getInstance().getTheme();
        if (theme == null) {
            return null;
        }
        final TypedValue typedValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.themeName, typedValue, true);
        // A null attribute string yields no change; otherwise the attribute's name is mapped to a
        // Theme and compared with equals.
        if (typedValue.string != null && !theme.equals(AppSettings.getInstance().getThemeByName(typedValue.string.toString()))) {
            return theme;
        }
        return null;
    }
    
    public static ThemeManager getInstance() {
        if (ThemeManager.INSTANCE == null) {
            synchronized (ThemeManager.class) {
                // Checked again inside the class lock, so two threads racing past the outer check
                // create only one instance.
                if (ThemeManager.INSTANCE == null) {
                    ThemeManager.INSTANCE = new ThemeManager();
                }
            }
        }
        return ThemeManager.INSTANCE;
    }
    
    public void addListener(final ActivityHost screenHost) {
        this.listeners.add(screenHost);
    }
    
    public void notifyThemeChanged(final Activity activity) {
        // Iterates over a copy, so a host can remove itself from the set during the loop without a
        // ConcurrentModificationException; a failure for one host is logged and the rest are still
        // processed.
        for (final ActivityHost screenHost : new ArrayList<>(this.listeners)) {
            try {
                if (screenHost.isReady()) {
                    screenHost.getActivity().finish();
                }
            }
            catch (Exception ex) {
                Logger2.error("Theme changed notify error: " + screenHost, ex);
            }
        }
    }
    
    public void removeListener(final ActivityHost screenHost) {
        this.listeners.remove(screenHost);
    }
    
    public void applyTheme(final Activity activity) {
        final Theme resolveNewTheme = this.resolveNewTheme(activity);
        if (resolveNewTheme != null) {
            // Android applies setTheme only to views created afterwards, so this has to run before
            // the activity's content is inflated.
            activity.setTheme(resolveNewTheme.getThemeId());
        }
    }
}
