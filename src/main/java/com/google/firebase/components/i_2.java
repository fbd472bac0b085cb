/*
 * Stateless singleton Provider whose get() always returns Collections.emptySet(). The private
 * constructor leaves the shared instance as the only one.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

import java.util.Collections;

public final class i_2 implements Provider {

    public static final i_2 a = new i_2();

    private i_2() {
    }

    @Override
    public final Object get() {
        return Collections.emptySet();
    }
}
