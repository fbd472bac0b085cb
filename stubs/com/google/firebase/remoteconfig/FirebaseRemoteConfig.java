package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config, which is not served here: there is no remote server, so
 * nothing is ever fetched and every key reads the library's static default.
 */
public class FirebaseRemoteConfig {

    public long getLong(String key) {
        return 0L;
    }
}
