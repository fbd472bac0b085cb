/*
 * Records the latest lifecycle state of each activity by local class name; a newer state replaces
 * the older one.
 */
package com.syladex.flashcards.main

import android.app.Activity

class ActivityStateTracker {
    private val activityStates: MutableMap<String, ActivityState> = LinkedHashMap()

    fun setState(activity: Activity, state: ActivityState){
        val activityName = activity.localClassName
        activityStates[activityName] = state
    }

    /**
     * visible is true only for RESUMED and PAUSED.
     */
    enum class ActivityState (private val visible: Boolean){
        NONE(false),
        CREATED(false),
        STARTED(false),
        RESUMED(true),
        PAUSED(true),
        STOPPED(false),
        DESTROYED(false),
    }
}
