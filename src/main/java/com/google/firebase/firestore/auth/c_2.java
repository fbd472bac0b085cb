/*
 * IdTokenListener that hands each InternalTokenResult it receives to the h method of its
 * FirebaseAuthCredentialsProvider. This lets that provider get token results without implementing
 * the listener interface itself.
 */
package com.google.firebase.firestore.auth;

import com.google.firebase.auth.internal.IdTokenListener;
import com.google.firebase.internal.InternalTokenResult;

public final class c_2 implements IdTokenListener {

    public final FirebaseAuthCredentialsProvider a;

    public c_2(FirebaseAuthCredentialsProvider firebaseAuthCredentialsProvider) {
        this.a = firebaseAuthCredentialsProvider;
    }

    @Override
    public final void a(InternalTokenResult internalTokenResult) {
        this.a.h(internalTokenResult);
    }
}
