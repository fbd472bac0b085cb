/*
 * DeferredHandler that passes the provider it is given to the j method of the
 * FirebaseAuthCredentialsProvider captured at construction. It keeps no other state.
 */
package com.google.firebase.firestore.auth;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

public final class b_2 implements Deferred.DeferredHandler {

    public final FirebaseAuthCredentialsProvider a;

    public b_2(FirebaseAuthCredentialsProvider firebaseAuthCredentialsProvider) {
        this.a = firebaseAuthCredentialsProvider;
    }

    @Override
    public final void a(Provider provider) {
        this.a.j(provider);
    }
}
