/*
 * Decides on each check which vocabulary categories are due for a spaced reminder, then shows one
 * notification listing them. checkReminders loads the categories through the application's
 * preferences into the categories field, and notifyCategories then reads that field. For each
 * category it fills a TimeStats and keeps the category if its earliest time lands within an hour
 * of a whole number of reminder intervals. pickIntervalMillis sets that interval from the days
 * since the last app visit. Nothing runs while the app is in the foreground or reminders are off.
 */
package com.syladex.fc.reminders

import android.content.Context
import app.model.Description
import app.backup2.AppSettings
import app.backup2.DatabaseMigrator
import app.filter.Slot
import app.util.CommonUtils
import app.util.Logger2 as Logger
import com.syladex.flashcards.main.MainApplication
import com.syladex.fc.statistic.box.TimeStats
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.abs

internal class SpacedReminderChecker(context_: Context) {
    private val dayMillis = TimeUnit.DAYS.toMillis(1)
    private val hourMillis = TimeUnit.HOURS.toMillis(1)
    private val appContext: Context = context_
    /**
     * Only checkReminders sets this field; when it is null or empty, notifyCategories does
     * nothing.
     */
    private var categories: List<Description>? = null

    private val appComponent: DatabaseMigrator
        get() {
            val application = appContext.applicationContext as MainApplication
            val preferences = application.preferences
            preferences.checkDatabase(application)
            return preferences
        }

    private fun notifyCategories() {
        val commonUtils = CommonUtils.instance
        val now: Date = commonUtils.getCurrentDate()
        val isNotification: Boolean = ReminderScheduler.isReminderEnabled()
        // This one TimeStats instance is passed to addResult for every category in the loop below.
        val stats = TimeStats()
        var numberOfCategories = 0
        val unlearnedWords: MutableList<CategoryInfo> = ArrayList()

        if (isNotification && commonUtils.isNotEmptyCollection(categories)) {
            // проходим по всем Категориям
            for (category in categories!!) {
                // получить статистику изученности (Статистику "Коробков")
                // для каждой Категории
                category.addResult(now, stats)

                // пропускаем категории без действительной статистики
                if (!stats.isFirstValid()) {
                    continue
                }

                val dbBegTime: Long = stats.getFirst().getMinValue()

                // The interval depends only on now and the stored visit time, not on the category,
                // so a null here skips every category in this run.
                val reminderDiff: Long? = this.pickIntervalMillis(now)
                if (reminderDiff == null) {
                    // если получили null в reminderDiff
                    // затем пропускаем все мягкие напоминания
                    Logger.log("---> accu: switched off")
                    continue
                }

                Logger.log("---> reminderDiff: ${reminderDiff / dayMillis} days")
                // смотрим в выученном временном интервале реплицируем
                // его ровно столько кол-во раз, чтобы он попал
                // на дату Now или за нее
                var accu: Long = dbBegTime
                // The loop subtracts the interval until accu drops below one hour, which needs a
                // positive reminderDiff; pickIntervalMillis returns only 1, 3 or 7 days. With a
                // 1-day interval, 3 days 30 min ends at 30 min and passes the check below. 3 days
                // 5 h ends at 5 h minus 1 day, which is -19 h, and fails.
                while (accu >= hourMillis) {
                    accu -= reminderDiff
                }

                Logger.log("---> accu: ${abs(accu) / hourMillis}")
                // The second condition drops categories whose earliest time is shorter than one
                // interval. For example, 30 minutes skips the loop and is within the hour, but it
                // is less than a 1-day interval, so it is left out.
                if (abs(accu) <= abs(hourMillis) && dbBegTime >= reminderDiff) {
                    numberOfCategories++
                    stats.getFirst().getCount()
                    unlearnedWords.add(
                        CategoryInfo(
                            category.getLangName(Slot.FIRST),
                            category.getLangName(Slot.SECOND),
                            stats.getFirst().getCount()
                        )
                    )
                }
            }

            Logger.log("---> numberOfCategories: $numberOfCategories")
            // проверяем не пустой ли список unlearnedWords после всех вычислений
            // если он не пустой отправляем на его основе Notification
            if (unlearnedWords.isNotEmpty()) {
                Logger.log("---> findSpacedReminder: number of categories $numberOfCategories")
                ReminderNotifier.showSpacedNotifications(appContext.applicationContext, unlearnedWords)
            }
        }
    }

    fun checkReminders() {
        Logger.log("---> SpacedReminderChecker: tick tick")

        // Returns without loading anything while MainApplication.isForeground is true.
        if (MainApplication.isForeground) {
            return
        }

        // Exceptions from loading or notifying are logged here and not rethrown, so the calling
        // worker still reports success.
        try {
            categories = appComponent.words
            notifyCategories()
        } catch (e: Exception) {
            Logger.logError("SpacedReminderChecker::doWork, Error: ", e)
        }
    }

    /**
     * Returns 1 day when the last visit was 0 to 2 whole days away, 3 days for 3 to 8, 7 days for
     * 9 to 21, and null beyond that. With no stored visit time, the default is the current time, a
     * difference near 0, which gives 1 day. For example, a visit 5.5 days ago divides down to 5
     * and gives 3 days.
     */
    private fun pickIntervalMillis(now: Date): Long? {
        // выбираем на сколько дней мы сдвигаем время мягких напоминаний
        val globalSettings = AppSettings.getInstance()
        val lastVisitTimeMillis: Long = globalSettings.getValue(
            AppSettings.PreferenceKey.LAST_APP_VISIT_TIME,
            CommonUtils.instance.currentTimeMillis()
        )
        // abs makes a stored time in the future count the same as one in the past.
        val dbBegTime: Long = abs(lastVisitTimeMillis - now.time)
        val diffIntoDays: Long = dbBegTime / dayMillis

        return if (diffIntoDays in 0..2) {
            dayMillis
        } else if (diffIntoDays in 3..8) {
            3 * dayMillis
        } else if (diffIntoDays in 9..21) {
            7 * dayMillis
        } else {
            null
        }
    }

    /**
     * One entry of the notification list: both language names of a category and the count taken
     * from its first statistic.
     */
    internal class CategoryInfo(
        private val nativeName: String?,
        private val learningName: String?,
        private val numberOfWord: Int
    ) {
        /**
         * Falls back from the native name to the learning name, then to the literal "category"
         * when both are null.
         */
        val displayName: String
            get() = nativeName ?: learningName ?: "category"

        fun getNumberOfWord(): Int = numberOfWord

        /**
         * Equality and hashCode cover all three fields, so two entries with the same names and
         * count are equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CategoryInfo) return false

            if (nativeName != other.nativeName) return false
            if (learningName != other.learningName) return false
            if (numberOfWord != other.numberOfWord) return false

            return true
        }

        override fun hashCode(): Int {
            var result = nativeName?.hashCode() ?: 0
            result = 31 * result + (learningName?.hashCode() ?: 0)
            result = 31 * result + numberOfWord
            return result
        }

        override fun toString(): String {
            return "CategoryInfo(nativeName=$nativeName, learningName=$learningName, numberOfWord=$numberOfWord)"
        }


    }

}
