/*
 * Provider tied to one ComponentRuntime and one Component. Each get() returns what the runtime's l
 * method yields for that component, so nothing is looked up until get() is called.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

public final class d_2 implements Provider {

    public final ComponentRuntime a;

    public final Component b;

    public d_2(ComponentRuntime runtime, Component component) {
        this.a = runtime;
        this.b = component;
    }

    @Override
    public final Object get() {
        return this.a.l(this.b);
    }
}
