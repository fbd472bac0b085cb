/*
 * Implements SharedPreferences over a delegate that initDefault or initNamed supplies later. Until
 * then, reads return the caller's default or an empty map, contains returns false, listener calls
 * are dropped, and edit returns an editor that ignores all writes. Once the delegate is set, each
 * call passes straight through to it.
 */
package app.backup2;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DeferredPreferences implements SharedPreferences {

    /**
     * volatile, so a delegate set on one thread is seen by reads on other threads; null means
     * neither init method has run.
     */
    private volatile SharedPreferences delegate = null;
    private Context context;

    /**
     * The init methods can be called again; each call replaces the delegate, and from then on
     * reads go to the new store.
     */
    public void initDefault(Context context) {
        this.context = context;
        this.delegate = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Opens the named preferences file in private mode instead of the app's default file.
     */
    public void initNamed(Context context, String name) {
        this.context = context;
        this.delegate = this.context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean isInitialized() {
        return this.delegate != null;
    }

    @Override
    public boolean contains(String key) {
        return (null != this.delegate) ? this.delegate.contains(key) : false;
    }

    @Override
    public Editor edit() {
        if (null != this.delegate) {
            return this.delegate.edit();
        } else {
            // Writes made before initialisation are discarded, not queued: each put returns the
            // same editor, commit reports false and apply does nothing. An editor taken at this
            // point stays inert even after the delegate is set, because it is never bound to it.
            return new Editor() {
                @Override
                public Editor putString(String s, String s1) { return this; }

                @Override
                public Editor putStringSet(String s, Set<String> set) { return this; }

                @Override
                public Editor putInt(String s, int i) { return this; }

                @Override
                public Editor putLong(String s, long l) { return this; }

                @Override
                public Editor putFloat(String s, float v) { return this; }

                @Override
                public Editor putBoolean(String s, boolean b) { return this; }

                @Override
                public Editor remove(String s) { return this; }

                @Override
                public Editor clear() { return this; }

                @Override
                public boolean commit() { return false; }

                @Override
                public void apply() {  }
            };
        }
    }

    @Override
    public Map<String, ?> getAll() {
        // Before initialisation, each call returns a new empty HashMap.
        return (null != this.delegate) ? this.delegate.getAll() : new HashMap<>();
    }

    @Override
    public boolean getBoolean(String s, boolean b) {
        return (null != this.delegate) ? this.delegate.getBoolean(s, b) : b;
    }

    @Override
    public float getFloat(String s, float v) {
        return (null != this.delegate) ? this.delegate.getFloat(s, v) : v;
    }

    @Override
    public int getInt(String s, int i) {
        return (null != this.delegate) ? this.delegate.getInt(s, i) : i;
    }

    @Override
    public long getLong(String s, long l) {
        return (null != this.delegate) ? this.delegate.getLong(s, l) : l;
    }

    @Override
    public String getString(String s, String s1) {
        return (null != this.delegate) ? this.delegate.getString(s, s1) : s1;
    }

    @Override
    public Set<String> getStringSet(String s, Set<String> set) {
        // Before initialisation, the caller's own default set object is handed back.
        return (null != this.delegate) ? this.delegate.getStringSet(s, set) : set;
    }

    /**
     * A listener registered before initialisation is not remembered, so it is never called once
     * the delegate is set.
     */
    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        if (null != this.delegate) {
            this.delegate.registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
        }
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        if (null != this.delegate) {
            this.delegate.unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
        }
    }
}
