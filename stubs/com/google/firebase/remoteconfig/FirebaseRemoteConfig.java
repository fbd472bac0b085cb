package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Firebase Remote Config, which is not served here: there is no remote server, so
 * nothing is ever fetched and every key reads the library's static default. A fetch fails, and
 * the info then tells of that failed fetch.
 */
public class FirebaseRemoteConfig {
    public static final int LAST_FETCH_STATUS_NO_FETCH_YET = 0;
    public static final int LAST_FETCH_STATUS_FAILURE = 1;

    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();
    private int lastFetchStatus = LAST_FETCH_STATUS_NO_FETCH_YET;

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public long getLong(String key) {
        return 0L;
    }

    public Task<Boolean> fetchAndActivate() {
        lastFetchStatus = LAST_FETCH_STATUS_FAILURE;
        return Tasks.forException(new IllegalStateException("No Remote Config server here"));
    }

    public FirebaseRemoteConfigInfo getInfo() {
        final int status = lastFetchStatus;
        return new FirebaseRemoteConfigInfo() {
            @Override
            public long getFetchTimeMillis() {
                return -1L;
            }

            @Override
            public int getLastFetchStatus() {
                return status;
            }
        };
    }
}
