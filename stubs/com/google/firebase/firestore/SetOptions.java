package com.google.firebase.firestore;

/**
 * Stand-in for Firestore's write options (Cloud Firestore is not served here); only merge is
 * asked for.
 */
public final class SetOptions {
    private static final SetOptions MERGE = new SetOptions();

    private SetOptions() {
    }

    public static SetOptions merge() {
        return MERGE;
    }
}
