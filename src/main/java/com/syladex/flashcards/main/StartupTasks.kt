/*
 * Runs two startup checks one after another through the inherited task queue: an auto-backup
 * folder warning and a native-language prompt. Each check is queued under its own tag, so a repeat
 * request is dropped while that check is pending. The first queued check starts at once. Each
 * check gets a completion Runnable. When the queue is told the current task is done,
 * completeCurrent removes it and starts the next task on the UI thread. The step classes reach the
 * private methods through the companion's static entry points.
 */
package com.syladex.flashcards.main

import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.Toast
import app.flash.interlan.R
import app.backup2.AppSettings
import app.backup2.BackupFiles2
import app.learning.config.BackupInterval
import app.ui.dialog.ChoiceButton
import app.ui.dialog.DialogChoice
import app.ui.dialog.NativeLanguageDialog
import app.ui.dialog.ThemedToast
import app.dialogs.TextFormatHelper
import app.filter.LanguageCode
import app.util.Localizer

class StartupTasks(private val parentActivity: LanguageHost) : ActivityTaskQueue(parentActivity.activity) {

    fun queueAutoBackupCheck() {
        // The flag is cleared before queueing, so each time the flag is set the backup check is
        // queued at most once.
        if (AppSettings.getInstance().getBoolean(AppSettings.PreferenceKey.AUTO_BACKUP_WAS_NOT_DONE, false)) {
            AppSettings.getInstance().setBoolean(AppSettings.PreferenceKey.AUTO_BACKUP_WAS_NOT_DONE, false)
            enqueue(backUpPathTag, DataLoaderStepAutoBackup(this))
        }
    }

    fun queueNativeLanguageCheck() {
        // Queued every time; if the backup check is still pending, this waits behind it, otherwise
        // it runs immediately.
        enqueue(nativeLanguageTag, DataLoaderStepNativeCheck(this))
    }

    private fun checkAutoBackup(finished: Runnable) {
        //* run this step if auto-backup was not done */
        val backupIntervalId: Int = AppSettings.getInstance().getInt(
            AppSettings.PreferenceKey.AUTO_BACKUP_INTERVAL,
            BackupInterval.DEFAULT.getId() )
        // An unknown stored id gives null, and then the step just finishes.
        val autoBackupInterval = BackupInterval.fromId(backupIntervalId)
        if (autoBackupInterval != null) {
            // Only a daily interval with no backup folder chosen shows the warning; a weekly
            // interval with no folder, for example, finishes at once.
            if (BackupFiles2.isBackupUriMissing() && autoBackupInterval == BackupInterval.DAILY) {
                val toastText: String = Localizer.getInstance().getString(R.string.toast_auto_backup_folder_not_selected)
                val toast: Toast = ThemedToast.ToastBuilder(parentActivity.activity, ThemedToast.ToastSeverity.ERROR)
                    .apply {
                        duration = Toast.LENGTH_LONG
                        gravity = Gravity.CENTER_HORIZONTAL
                        message = toastText
                    }
                    .build()
                toast.show()
                val looper = Looper.getMainLooper()
                // Completion waits 3500 ms on the main looper, which gives the long toast time on
                // screen before the next task starts.
                Handler(looper).postDelayed(
                    DataLoaderStepFinished(finished),
                    3500)
            } else {
                finished.run()
            }
        } else {
            finished.run()
        }
    }

    /** check if a user needs to update a native language */
    private fun checkNativeLanguage(finished: Runnable) {
        val settings: AppSettings = AppSettings.getInstance()
        // If the native language is already set, no dialog appears and the step finishes at once.
        if (!settings.isNativeLanguageSet()) {
            //* here we can show a dialog box to change a native language */
            val l = TextFormatHelper.getLocale()
            var languageCode: LanguageCode? = null
            if (l != null) {
                // isO3Language is the locale's three-letter ISO 639-2 code. With no locale,
                // nothing is preselected.
                languageCode = LanguageCode.fromIso3(l.isO3Language)
            }
            // The dialog is built on parentActivity and gets finished through a listener adapter,
            // so this branch does not complete the step itself.
            val nativeLanguageDialog = NativeLanguageDialog(parentActivity)
            nativeLanguageDialog.setSelectedLanguage(languageCode)
                .setListener(RunnableResultAdapter(finished))
                .create()
                .show()
        } else {
            finished.run()
        }
    }

    private fun runAutoBackupCheck(){
        checkAutoBackup(DataLoaderStepEnqueueNativeCheck(this))
    }
    private fun onBackupDone(){
        // Removes the backup task from the head of the queue and starts whatever is queued next,
        // such as the native-language check.
        completeCurrent()
    }
    private fun runNativeLanguageCheck(){
        checkNativeLanguage(DataLoaderStepQueueNativeCheck(this))
    }
    private fun onLanguageDone(){
        // Removes the language task; any task queued behind it starts on the UI thread.
        completeCurrent()
    }



    /**
     * Queue tags that enqueue compares, so a second request for the same check is ignored while
     * one is queued.
     */
    private val nativeLanguageTag: String = "nativeLanguage"
    private val backUpPathTag: String = "backUpPath"

    /**
     * Entry points for the step classes (DataLoaderStep*, RunnableResultAdapter).
     */
    companion object {
        @JvmStatic
        fun startAutoBackup(tasks: StartupTasks) {
            tasks.runAutoBackupCheck()
        }

        @JvmStatic
        fun startNativeCheck(tasks: StartupTasks) {
            tasks.runNativeLanguageCheck()
        }

        /** The auto-backup step is done; the queue moves on to the native-language check. */
        @JvmStatic
        fun enqueueNativeCheck(tasks: StartupTasks) {
            tasks.onBackupDone()
        }

        @JvmStatic
        fun queueNativeCheckNow(tasks: StartupTasks) {
            tasks.onLanguageDone()
        }

        @JvmStatic
        fun runFinished(finished: Runnable) {
            finished.run()
        }

        @JvmStatic
        fun onConfirmChoice(finished: Runnable, result: DialogChoice) {
            onBackupFolderChosen(finished, result)
        }

        private fun onBackupFolderChosen(finished: Runnable, result: DialogChoice) {
            // Only a ChoiceButton.باشه result that carries an item stores the backup URI and runs
            // finished; any other result leaves finished unrun.
            if (result.choice == ChoiceButton.باشه && result.item != null) {
                AppSettings.getInstance().setBackupUri(result.item)
                finished.run()
            }
        }
    }


}
