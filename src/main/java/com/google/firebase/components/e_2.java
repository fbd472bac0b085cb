/*
 * Provider that wraps a ComponentRegistrar. get() first passes the registrar to
 * ComponentRuntime.Builder.access$3400 and only then returns that same registrar to the caller.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

public final class e_2 implements Provider {

    public final ComponentRegistrar a;

    public e_2(ComponentRegistrar componentRegistrar) {
        this.a = componentRegistrar;
    }

    @Override
    public final Object get() {
        ComponentRegistrar registrar = this.a;
        ComponentRuntime.Builder.access$3400(registrar);
        return registrar;
    }
}
