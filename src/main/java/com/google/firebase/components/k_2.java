/*
 * Stateless singleton DeferredHandler that passes every provider it receives to
 * OptionalProvider.access$3500, so one shared instance serves all callers.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

public final class k_2 implements Deferred.DeferredHandler {

    public static final k_2 a = new k_2();

    private k_2() {
    }

    @Override
    public final void a(Provider provider) {
        OptionalProvider.access$3500(provider);
    }
}
