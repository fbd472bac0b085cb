/*
 * Singleton Provider whose get() calls OptionalProvider.access$3600 and then always returns null.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

public final class j_2 implements Provider {

    public static final j_2 a = new j_2();

    private j_2() {
    }

    @Override
    public final Object get() {
        OptionalProvider.access$3600();
        return null;
    }
}
