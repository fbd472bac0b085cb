package com.google.firebase.firestore;

/**
 * Stand-in for a Firestore collection (Cloud Firestore is not served here): a path only.
 */
public final class CollectionReference {
    private final String path;

    CollectionReference(String path) {
        this.path = path;
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(path + "/" + documentPath);
    }
}
