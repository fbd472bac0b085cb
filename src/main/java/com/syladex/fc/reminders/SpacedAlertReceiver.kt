/*
 * Handles the spaced-reminder alarm broadcast by enqueuing one SpacedReminderWorker run per
 * broadcast. It also attaches an observer that detaches itself once that run has finished.
 */
package com.syladex.fc.reminders

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.util.Logger2 as Logger

class SpacedAlertReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        Logger.log("---> PeriodicAlertReceiver onReceive $intent")

        val workManager = WorkManager.getInstance(context.applicationContext)

        // The work is enqueued rather than done in onReceive, so the category checks and database
        // reads run on WorkManager's background thread instead of the main thread.
        val periodicWork = OneTimeWorkRequest.Builder(SpacedReminderWorker::class.java).build()
        workManager.enqueue(periodicWork)

        // log when the work has finished
        ReminderAlarms.observeUntilFinished(workManager.getWorkInfoByIdLiveData(periodicWork.id), RecallAlertObserver.INSTANCE)
    }

    companion object {
        @JvmStatic
        fun onWorkFinished(workInfo: WorkInfo?) {
            if (workInfo != null && workInfo.state.isFinished) {
                Logger.getInstance().info("---> SpacedAlertWorker is finished!!!")
            }
        }
    }
}
