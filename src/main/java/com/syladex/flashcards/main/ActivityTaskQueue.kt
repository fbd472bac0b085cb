package com.syladex.flashcards.main

import android.app.Activity
import java.util.LinkedList

/**
 * Runs tagged tasks one at a time. Each task must call completeCurrent when it finishes, or the
 * later tasks never start.
 */
open class ActivityTaskQueue(private val activity: Activity) {

    private val queue: LinkedList<QueueItem> = LinkedList()

    private fun hasTag(tag: String): Boolean {
        for (item in queue) {
            if (item.tag == tag) {
                return true
            }
        }
        return false
    }

    /** Adds a task unless one with the same tag is queued; runs it at once if the queue was empty. */
    fun enqueue(tag: String, notificationItem: Runnable) {
        // The first task runs on the caller's thread while the lock is held.
        synchronized(queue) {
            if (!hasTag(tag)) {
                val wasEmpty: Boolean = queue.isEmpty()
                queue.add(QueueItem(tag, notificationItem))
                if (wasEmpty) {
                    notificationItem.run()
                }
            }
        }
    }

    /** Drops the finished task and starts the next one on the UI thread. */
    fun completeCurrent() {
        synchronized(queue) {
            // Throws NoSuchElementException if the queue is empty.
            queue.removeFirst()
            if (!queue.isEmpty()) {
                // runOnUiThread runs at once when already on the UI thread, otherwise it posts the
                // task.
                activity.runOnUiThread(queue.first.runnable)
            }
        }
    }

    data class QueueItem(val tag: String = "none", val runnable: Runnable? = null) {
    }
}
