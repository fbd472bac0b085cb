/*
 * Runnable that keeps an OptionalProvider and a Provider and, when run, passes both to
 * ComponentRuntime.access$3400. Building it does nothing until run is called.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

public final class g_2 implements Runnable {

    public final OptionalProvider b;

    public final Provider c;

    public g_2(OptionalProvider optionalProvider, Provider provider) {
        this.b = optionalProvider;
        this.c = provider;
    }

    @Override
    public final void run() {
        ComponentRuntime.access$3400(this.b, this.c);
    }
}
