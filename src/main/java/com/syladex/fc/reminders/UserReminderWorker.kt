/*
 * Runs UserReminderChecker.doWork once as a WorkManager job, reporting failure if it throws an
 * exception and success otherwise.
 */
package com.syladex.fc.reminders

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.util.Logger2 as Logger

internal class UserReminderWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    private val appContext: Context = context

    override fun doWork(): Result {
        try {
            val checker = UserReminderChecker(appContext)
            checker.doWork()
        } catch (e: Exception) {
            Logger.getInstance().error("UserReminderWorker::doWork", e)
            return Result.failure()
        }
        return Result.success()
    }
}
