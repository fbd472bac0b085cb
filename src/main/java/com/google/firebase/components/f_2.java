/*
 * Runnable that keeps a LazySet and a Provider and, when run, hands both to
 * ComponentRuntime.access$3500. Nothing happens until run is invoked.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

public final class f_2 implements Runnable {

    public final LazySet b;

    public final Provider c;

    public f_2(LazySet lazySet, Provider provider) {
        this.b = lazySet;
        this.c = provider;
    }

    @Override
    public final void run() {
        ComponentRuntime.access$3500(this.b, this.c);
    }
}
