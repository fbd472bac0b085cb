/*
 * Reads review-prompt thresholds and the review algorithm from Firebase Remote Config. Every
 * getter passes its own key to readConfigLong, which falls back to that key's default when the
 * remote value is 0.
 */
package app.review.config

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class ReviewConfig (private val remoteConfig: FirebaseRemoteConfig) {


    private fun readConfigLong(remoteConfigKey: ReviewConfigKey): Long {
        val v = remoteConfig.getLong(remoteConfigKey.key)
        // Zero is treated as unset, so a remote value of 0 never takes effect; the default goes
        // through its string form and must be numeric.
        return if (v == 0L) {
            val default = remoteConfigKey.defaultValue
            default.toString().toLong()
        } else {
            v
        }
    }


    fun getFirstTimeActions(): Long {
        return readConfigLong(ReviewConfigKey.ASK_REVIEW_FIRST_TIME_ACTIONS)
    }


    fun getFirstTimeDelay(): Long {
        return readConfigLong(ReviewConfigKey.ASK_REVIEW_FIRST_TIME_DELAY)
    }


    fun getFirstTimeRuns(): Long {
        return readConfigLong(ReviewConfigKey.ASK_REVIEW_FIRST_TIME_RUNS)
    }


    fun getNextTimeActions(): Long {
        return readConfigLong(ReviewConfigKey.ASK_REVIEW_NEXT_TIME_ACTIONS)
    }


    fun getNextTimeDelay(): Long {
        return readConfigLong(ReviewConfigKey.ASK_REVIEW_NEXT_TIME_DELAY)
    }


    fun getNextTimeRuns(): Long {
        return readConfigLong(ReviewConfigKey.ASK_REVIEW_NEXT_TIME_RUNS)
    }


    fun getAlgorithm() : ReviewAlgorithm {
        val lng = readConfigLong(ReviewConfigKey.ASK_REVIEW_ALGORITHM)
        for (a in ReviewAlgorithm.values()) {
            if (a.id == lng) {
                return a
            }
        }
        // An id matching no constant, such as 7, yields GOOGLE_REVIEW_MANAGER, while 1 yields
        // OLD_ONE.
        return ReviewAlgorithm.GOOGLE_REVIEW_MANAGER
    }
}
