package com.google.firebase.remoteconfig;

/**
 * Part of the Remote Config stand-in (see FirebaseRemoteConfig): when the last successful fetch
 * was, -1 for never, and how the last fetch ended.
 */
public interface FirebaseRemoteConfigInfo {
    long getFetchTimeMillis();

    int getLastFetchStatus();
}
