package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for a Firestore document (Cloud Firestore is not served here): a write cannot reach any
 * database, so it fails.
 */
public final class DocumentReference {
    private final String path;

    DocumentReference(String path) {
        this.path = path;
    }

    public Task<Void> set(Object data, SetOptions options) {
        return Tasks.forException(new IllegalStateException("No Firestore database here to write " + path));
    }
}
