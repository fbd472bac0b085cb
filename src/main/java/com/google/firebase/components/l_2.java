/*
 * DeferredHandler that joins two other handlers. For each provider delivered, it passes both
 * stored handlers and that provider together to OptionalProvider.access$3400, keeping the handlers
 * in the order given to the constructor.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

public final class l_2 implements Deferred.DeferredHandler {

    public final Deferred.DeferredHandler a;

    public final Deferred.DeferredHandler b;

    public l_2(Deferred.DeferredHandler firstHandler, Deferred.DeferredHandler secondHandler) {
        this.a = firstHandler;
        this.b = secondHandler;
    }

    @Override
    public final void a(Provider provider) {
        OptionalProvider.access$3400(this.a, this.b, provider);
    }
}
