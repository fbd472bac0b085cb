/*
 * Handles both the boot-completed broadcast and the user-reminder alarm. After boot it passes the
 * application context to ReminderScheduler.checkNotifications. For any other broadcast it enqueues
 * one UserReminderWorker run and observes it until that run finishes.
 */
package com.syladex.fc.reminders

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.util.Logger2 as Logger

class UserAlertReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {

        // A null intent or a null action counts as not boot, so such a broadcast takes the worker
        // path.
        val bootCompleted = intent?.action?.let { it == Intent.ACTION_BOOT_COMPLETED }
            ?: false

        if (bootCompleted) {
            Logger.log("---> BOOT_COMPLETED $intent")
            // A reboot clears AlarmManager alarms, so this broadcast is where reminders get
            // checked again after startup.
            context.applicationContext?.let { ReminderScheduler.checkNotifications(it) }
        } else {
            Logger.log("---> UserAlertReceiver onReceive $intent")
            val workManager = WorkManager.getInstance(context.applicationContext)
            val periodicWork = OneTimeWorkRequest.Builder(UserReminderWorker::class.java).build()
            workManager.enqueue(periodicWork)
            // log when the work has finished
            ReminderAlarms.observeUntilFinished(workManager.getWorkInfoByIdLiveData(periodicWork.id), UserAlertObserver.INSTANCE)
        }
    }

    companion object {
        @JvmStatic
        fun onWorkFinished(workInfo: WorkInfo?) {
            if (workInfo != null && workInfo.state.isFinished) {
                Logger.getInstance().info("---> UserAlertWorker is finished!!!")
            }
        }
    }
}
