/*
 * Task continuation bound to a FirebaseAuthCredentialsProvider and an int given at construction.
 * When the task finishes, the int and the task go to the provider's f method, and its result
 * becomes the continuation's result.
 */
package com.google.firebase.firestore.auth;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public final class a implements Continuation {

    public final FirebaseAuthCredentialsProvider a;

    public final int b;

    public a(FirebaseAuthCredentialsProvider firebaseAuthCredentialsProvider, int i) {
        this.a = firebaseAuthCredentialsProvider;
        this.b = i;
    }

    @Override
    public final Object a(Task task) {
        return this.a.f(this.b, task);
    }
}
