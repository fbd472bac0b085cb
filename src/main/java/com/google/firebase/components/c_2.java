/*
 * Provider that keeps a class name and, on each get(), returns whatever ComponentDiscovery.c gives
 * for that name.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

public final class c_2 implements Provider {

    public final String a;

    public c_2(String className) {
        this.a = className;
    }

    @Override
    public final Object get() {
        return ComponentDiscovery.c(this.a);
    }
}
