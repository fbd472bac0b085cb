/*
 * Wraps AlarmManager and PackageManager calls for the reminder broadcast receivers, plus a
 * LiveData helper for WorkManager status. Both schedule methods and cancelAlarm build a broadcast
 * PendingIntent for the given receiver class with request code 1. As a result, cancelAlarm removes
 * an alarm set by either schedule method for that class, and scheduling again for the same class
 * replaces the earlier alarm. Enabling or disabling a receiver component is separate from its
 * alarms and leaves the app process running.
 */
package com.syladex.fc.reminders

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.work.WorkInfo
import app.util.CommonUtils
import java.util.concurrent.TimeUnit

object ReminderAlarms {

    /**
     * Hands each state of the work to the observer until the work has finished, then stops
     * observing, so a finished request leaves no observer behind.
     */
    fun observeUntilFinished(workInfo: LiveData<WorkInfo?>, observer: Observer<in WorkInfo?>) {
        // observeForever has no lifecycle owner, so the wrapper has to remove itself. LiveData
        // also requires this call on the main thread, which holds when it is made from a
        // receiver's onReceive.
        workInfo.observeForever(object : Observer<WorkInfo?> {
            override fun onChanged(value: WorkInfo?) {
                observer.onChanged(value)
                if (value != null && value.state.isFinished) {
                    // Here this refers to the anonymous wrapper registered above, not to the
                    // caller's observer.
                    workInfo.removeObserver(this)
                }
            }
        })
    }

    fun <T> cancelAlarm(context: Context, classObject: Class<in T>) {
        // get the AlarmManager instance
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        val intent = Intent(context, classObject)
        // This PendingIntent matches the ones built when scheduling because the Intent component
        // and the request code 1 are the same, which is what lets cancel find the alarm.
        val sender = PendingIntent.getBroadcast(context, 1, intent, 0)
        am.cancel(sender)
    }

    fun <T> disableReceiver(context: Context, classObject: Class<in T>) {
        val receiver = ComponentName(context, classObject)
        val pm = context.packageManager

        pm.setComponentEnabledSetting(
            receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP
        )
    }

    fun <T> enableReceiver(context: Context, classObject: Class<in T>) {
        val receiver = ComponentName(context, classObject)
        val pm = context.packageManager

        pm.setComponentEnabledSetting(
            receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP
        )
    }

    fun <T> scheduleRtcRepeating(
        context: Context, classObject: Class<in T>, timeInMillis: Long,
        startInMillis: Long?
    ) {
        // get the AlarmManager instance
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        val intent = Intent(context, classObject)
        val sender = PendingIntent.getBroadcast(context, 1, intent, 0)
        // A null start defaults to 30 seconds after the current time from CommonUtils. For
        // example, a current time of 1,000,000 ms gives a start of 1,030,000 ms.
        val startAt: Long = if (startInMillis != null) {
            startInMillis
        } else {
            CommonUtils.instance.currentTimeMillis() + TimeUnit.SECONDS.toMillis(30)
        }

        // RTC fires by wall-clock time but does not wake a sleeping device, so the alarm is
        // delivered at the next wake-up.
        am.setRepeating(
            AlarmManager.RTC,
            startAt,
            timeInMillis,
            sender
        )
    }

    fun <T> scheduleElapsedRepeating(
            context: Context, classObject: Class<in T>, timeInMillis: Long,
        startInMillis: Long?
    ) {
        // get the AlarmManager instance
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        val intent = Intent(context, classObject)
        val sender = PendingIntent.getBroadcast(context, 1, intent, 0)
        val startAt: Long = if (startInMillis != null) {
            startInMillis
        } else {
            CommonUtils.instance.currentTimeMillis() + TimeUnit.SECONDS.toMillis(30)
        }

        // Unlike scheduleRtcRepeating, RTC_WAKEUP wakes the device at the wall-clock start time
        // and again every timeInMillis after that.
        am.setRepeating(
                AlarmManager.RTC_WAKEUP,
                startAt,
                timeInMillis,
                sender
        )
    }
}
