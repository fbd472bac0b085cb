/*
 * Holds one process-wide app Context through a SoftReference, so this holder alone does not stop
 * the garbage collector from reclaiming it under memory pressure; getContext returns null when
 * nothing was set or the reference was cleared.
 */
package com.syladex.flashcards.main;

import android.content.Context;

import java.lang.ref.SoftReference;

public class AppContextHolder {

    private static final AppContextHolder instance = new AppContextHolder();
    private SoftReference<Context> context = null;

    public static AppContextHolder getInstance() {
        return instance;
    }

    public Context getContext() {
        if ((null == context || null == context.get())) {
            return null;
        } else {
            return context.get();
        }
    }

    public void setContext(Context context) {
        this.context = new SoftReference<>(context);
    }

}
