package com.google.firebase.firestore;

/**
 * Stand-in for Cloud Firestore (not served here): there is no database to reach, so every write
 * fails.
 */
public final class FirebaseFirestore {
    private static final FirebaseFirestore instance = new FirebaseFirestore();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }
}
