/*
 * Decides when to ask the user for a rating and carries out the choices made in the resulting
 * dialogs. All of its state lives in AppSettings, so it survives restarts. showIfNeeded is meant
 * to be called repeatedly: each call counts down RATE_US_COUNTER, and once the counter is zero and
 * enough days have passed since RATE_US_LAST_DATE, it opens one of three stages chosen by the
 * WANT_TO_SHOW, SECOND_TRY and THIRD_TRY flags. The dialog callbacks then rewrite those flags,
 * reset the counter and the date, and hand off to sendFeedback or to rateApp and openStorePage,
 * logging an analytics event for each dialog shown and each answer.
 */
package app.dialogs

import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.Toast
import androidx.core.app.ActivityCompat
import app.backup2.AppSettings
import app.filter.Item
import app.filter.Slot
import app.flash.interlan.R
import app.ui.dialog.ToastFactory
import app.ui.dialog2.LikeUsDialog
import app.ui.dialog2.LikeUsResult
import app.ui.dialog2.RateUsDialog
import app.ui.dialog2.RateUsResult
import app.util.CommonUtils
import app.util.Localizer
import app.util.Logger2
import com.syladex.flashcards.main.LanguageHost
import app.dialogs.FirebaseEventsHelper.ContentType
import java.util.EnumMap
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * Holds no fields of its own. Every value it acts on is read from or written to the AppSettings
 * singleton during the call, so two calls share state only through those preferences.
 */
object LikeUsHelper {

    /**
     * Counts down the calls left before a prompt may appear. It reads RATE_US_COUNTER with 5 as
     * the default, lowers it by one and saves it only while it is above zero, and returns the
     * value after that step. Example: with no stored counter, the first call stores and returns 4.
     * Once it reaches 0 it stays there until a dialog callback writes a new value, so from then on
     * only the day check in showIfNeeded holds the prompt back.
     */
    private fun decrementRateUsCounter(): Int {
        val settings = AppSettings.getInstance()
        val key = AppSettings.PreferenceKey.RATE_US_COUNTER
        var counter = settings.getParam(key,5).toInt()
        if (counter > 0) {
            counter--
            settings.putInt(key, counter)
        }
        return counter
    }

    /**
     * Anchors the waiting period. It writes the current time to RATE_US_LAST_DATE only when the
     * key is absent, so the first call of showIfNeeded fixes the start date and later calls leave
     * it alone. The dialog callbacks move the date forward explicitly.
     */
    private fun initLastDate() {
        val settings = AppSettings.getInstance()
        val key = AppSettings.PreferenceKey.RATE_US_LAST_DATE
        if (settings.isParam(key) == false) {
            settings.putLong(key, CommonUtils.currentTimeMillis())
        }
    }


    /**
     * Returns true only when it opened a dialog on this call. It returns false when nothing is
     * due, when no stage flag is set, or when an exception was caught and logged. One branch runs
     * per call, picked in order: the first-stage flag (true when unset), then the second-try flag,
     * then the third-try flag (both false when unset). Once all three flags are false, no counter
     * is touched and nothing is shown again.
     */
    fun showIfNeeded(operationActivity: LanguageHost): Boolean {
        val settings = AppSettings.getInstance()
        try {
            if (settings.getBoolean(AppSettings.PreferenceKey.RATE_US_WANT_TO_SHOW, true)) {
                // Runs before the counter check so that the day difference is measured from a
                // stored date even on the very first call.
                initLastDate()
                val counter: Int = decrementRateUsCounter()
                // The default of the current date applies only if the key is still missing and
                // would give 0 days; initLastDate has just written it.
                val lastDate =
                    settings.getLong(
                        AppSettings.PreferenceKey.RATE_US_LAST_DATE,
                        CommonUtils.getCurrentDate().time
                    )
                val currentDate = CommonUtils.getCurrentDate().time
                // abs makes a clock set backwards still count as elapsed time. toDays truncates,
                // so 47 hours gives 1 day.
                var diff = abs(currentDate - lastDate)
                val days = TimeUnit.MILLISECONDS.toDays(diff)
                if (counter == 0) {
                    // Tests whether the keys are present, not their stored values. The minimum
                    // wait is 0 days before any dialog has been shown, 2 days once the first
                    // dialog has been shown, and 3 days after the user chose later on the repeat
                    // dialog. Trace from a fresh install: calls return counter 4, 3, 2, 1, 0, and
                    // on the fifth call minDays is 0, so the first dialog appears at once.
                    val minDays = if(settings.isParam(AppSettings.PreferenceKey.RATE_US_WANT_TO_SHOW_SECOND_TIME)) 3 else if(settings.isParam(AppSettings.PreferenceKey.RATE_US_HAS_BEEN_SHOWED)) 2 else 0
                    if (days >= minDays) {
                        // showFirstLikeUsDialog stores RATE_US_HAS_BEEN_SHOWED before its dialog
                        // opens, whatever the answer. Every later prompt in this stage therefore
                        // goes to the repeat dialog.
                        if (!settings.isParam(AppSettings.PreferenceKey.RATE_US_HAS_BEEN_SHOWED)) {
                            showFirstLikeUsDialog(operationActivity)
                        } else {
                            showRepeatLikeUsDialog(operationActivity)
                        }
                        return true
                    }
                }
            } else if (settings.getBoolean(
                    AppSettings.PreferenceKey.RATE_US_WANT_TO_SHOW_SECOND_TRY,
                    false
                )
            ) {
                // Second stage, reached after the user chose feedback in the first stage. It uses
                // the same countdown but needs at least 10 days since the stored date. Example:
                // feedback sets the counter to 5, so the fifth call reaches 0. If fewer than 10
                // days have passed, each later call re-checks only the days, with the counter held
                // at 0.
                initLastDate()
                val counter: Int = decrementRateUsCounter()
                val lastDate =
                    settings.getLong(
                        AppSettings.PreferenceKey.RATE_US_LAST_DATE,
                        CommonUtils.getCurrentDate().time
                    )
                val currentDate = CommonUtils.getCurrentDate().time
                val diff = abs(currentDate - lastDate)
                val days = TimeUnit.MILLISECONDS.toDays(diff)
                if (counter == 0) {
                    if (days >= 10) {
                        showSecondTryChoice(operationActivity)
                        return true
                    }
                }
            } else if (settings.getBoolean(
                    AppSettings.PreferenceKey.RATE_US_WANT_TO_SHOW_THIRD_TRY,
                    false
                )
            ) {
                // Third stage, reached after rate in the first stage (counter 7) or feedback in
                // the second stage (counter 5). It needs at least 20 days since the stored date.
                initLastDate()
                val counter: Int = decrementRateUsCounter()
                val lastDate =
                    settings.getLong(
                        AppSettings.PreferenceKey.RATE_US_LAST_DATE,
                        CommonUtils.getCurrentDate().time
                    )
                val currentDate = CommonUtils.getCurrentDate().time
                val diff = abs(currentDate - lastDate)
                val days = TimeUnit.MILLISECONDS.toDays(diff)
                if (counter == 0) {
                    if (days >= 20) {
                        showThirdTryChoice(operationActivity)
                        return true
                    }
                }
            }
        } catch (e: Exception) {
            Logger2.error("runSynchronizationAfterBackup", e)
        }
        return false
    }


    /**
     * Builds the feedback email text from R.string.feedback_body_text with six format arguments,
     * in this order: device name, Android release, language list, app version, TTS package and
     * current date-time.
     */
    fun buildFeedbackBody(operationActivity: LanguageHost): String {

        val settings = AppSettings.getInstance()
        val releaseVersion = Build.VERSION.RELEASE
        val items = operationActivity.languageOptions.languagePairs
        // Gathers the items from both slots of every pair, so a language used in several pairs is
        // listed once, as decided by Item's equality. A HashSet keeps no insertion order, so the
        // order of the list can vary between calls.
        val languages = HashSet<Item>()
        // With no language pairs, the language argument is an empty string rather than an error.
        val strLanguages = if (items.isNotEmpty()) {
            val stringBuilder = StringBuilder()
            for (langPair in items) {
                languages.add(langPair.getItemAt(Slot.FIRST))
                languages.add(langPair.getItemAt(Slot.SECOND))
            }
            val defaultLanguage = settings.getCurrentItem()

            for (language in languages) {
                if (stringBuilder.isNotEmpty()) {
                    stringBuilder.append(", ")
                }
                // the currently selected language is marked with an asterisk
                if (defaultLanguage != null && defaultLanguage.id == language.id) {
                    stringBuilder.append("${language.name}*")
                } else {
                    stringBuilder.append(language.name)
                }
            }
            stringBuilder.toString()
        } else {
            ""
        }

        // Premium status shows up in the email only as a trailing dot appended to the version
        // string.
        val isPremium = if (ServiceProvider.getLoader().isPremium()) "." else ""
        val appVersion = operationActivity.support.getString(R.string.app_version) + isPremium

        val localizer = operationActivity.support
        // The trim predicate it <= ' ' strips leading and trailing spaces, line breaks and other
        // control characters, for example blank lines left at an end of the formatted text when
        // trailing arguments are empty.
        return localizer
            .getString(
                R.string.feedback_body_text,
                CommonUtils.getDeviceName(),
                releaseVersion ?: "",
                strLanguages,
                appVersion,
                settings.getTtsPackage(),
                CommonUtils.formatDateTime(CommonUtils.getCurrentDate())
            )
            .trim { it <= ' ' }
    }

    /**
     * Opens a chooser of mail apps, prefilled with the recipient, the subject from
     * R.string.feedback_email_title and the body from buildFeedbackBody. The chooser starts
     * through ActivityCompat with request code 100 and no options bundle. Any exception while
     * building or starting it is logged, and the method returns normally.
     */
    fun sendFeedback(operationActivity: LanguageHost) {
        try {
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.data = Uri.parse("mailto:") // only email apps should handle this
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@mail.example"))
            intent.putExtra(
                Intent.EXTRA_SUBJECT,
                operationActivity.support.getString(R.string.feedback_email_title)
            )
            intent.putExtra(
                Intent.EXTRA_TEXT,
                buildFeedbackBody(operationActivity)
            )

            val mainActivity = operationActivity.activity
            val title: String =
                operationActivity.support.getString(R.string.action_caption_feedback_title)
            // The chooser title comes from R.string.action_caption_feedback_title.
            ActivityCompat.startActivityForResult(
                mainActivity,
                Intent.createChooser(intent, title),
                100,
                null
            )
        } catch (ex: java.lang.Exception) {
            Logger2.error("LikeUsHelper::runFeedback", ex)
        }
    }

    /**
     * Passes the host's activity to openStorePage, which handles the case where no store app can
     * open the link.
     */
    fun rateApp(operationActivity: LanguageHost) {
        val mainActivity = operationActivity.activity
        openStorePage(mainActivity)
    }


    /**
     * Shows the first-stage dialog and maps each answer to the next stage. Later keeps this stage
     * with counter 3. Feedback moves to the second try with counter 5 and opens email. Rate moves
     * to the third try with counter 7 and opens the store. Every handled answer restarts the day
     * count from now, and any other result falls into the empty else branch.
     */
    fun showFirstLikeUsDialog(operationActivity: LanguageHost) {
        val settings = AppSettings.getInstance()
        val mainActivity = operationActivity.activity
        val app = mainActivity.application
        // Written before the dialog is shown, so it is set whatever the user answers. showIfNeeded
        // uses its presence to require 2 days and to pick the repeat dialog next time.
        settings.putInt(AppSettings.PreferenceKey.RATE_US_HAS_BEEN_SHOWED, 1)
        FirebaseEventsHelper.logSelectContent(app, ContentType.LIKE_US_DIALOG)
        val likeUsDialog = LikeUsDialog(
            mainActivity
        ) { result ->
            when (result) {
                LikeUsResult.SHOW_LATE -> {
                    FirebaseEventsHelper.logSelectContent(app, ContentType.LIKE_US_LATER)
                    // Example: counter 3 means the next three showIfNeeded calls return 2, 1, 0.
                    // On the third one the repeat dialog appears if at least 2 days have passed
                    // since this moment.
                    settings.putInt(AppSettings.PreferenceKey.RATE_US_COUNTER, 3)
                    settings.putLong(
                        AppSettings.PreferenceKey.RATE_US_LAST_DATE,
                        CommonUtils.getCurrentDate().time
                    )
                }

                LikeUsResult.FEEDBACK -> {
                    FirebaseEventsHelper.logSelectContent(app, ContentType.LIKE_US_FEEDBACK)
                    // Turning off the first stage and turning on only the second try sends
                    // showIfNeeded into its 10-day branch from now on.
                    settings.putBoolean(AppSettings.PreferenceKey.RATE_US_WANT_TO_SHOW, false)
                    settings.putBoolean(
                        AppSettings.PreferenceKey.RATE_US_WANT_TO_SHOW_SECOND_TRY,
                        true
                    )
                    settings.putBoolean(AppSettings.PreferenceKey.RATE_US_WANT_TO_SHOW_THIRD_TRY, false)
                    settings.putInt(AppSettings.PreferenceKey.RATE_US_COUNTER, 5)
                    settings.putLong(
                        AppSettings.PreferenceKey.RATE_US_LAST_DATE,
                        CommonUtils.getCurrentDate().time
                    )
                    sendFeedback(operationActivity)
                }

                LikeUsResult.RATE -> {
                    FirebaseEventsHelper.logSelectContent(app, ContentType.LIKE_US_RATE)
                    // Leaves only the third-try flag on, so the next prompt needs 7 calls and 20
                    // days.
                    settings.putBoolean(AppSettings.PreferenceKey.RATE_US_WANT_TO_SHOW, false)
                    settings.putBoolean(
                        AppSettings.PreferenceKey.RATE_US_WANT_TO_SHOW_SECOND_TRY,
                        false
                    )
                    settings.putBoolean(AppSettings.PreferenceKey.RATE_US_WANT_TO_SHOW_THIRD_TRY, true)
                    settings.putInt(AppSettings.PreferenceKey.RATE_US_COUNTER, 7)
                    settings.putLong(
                        AppSettings.PreferenceKey.RATE_US_LAST_DATE,
                        CommonUtils.getCurrentDate().time
                    )

                    rateApp(operationActivity)
                }

                else -> {}
            }
        }
        // The dialog size is the float value of R.dimen.popupLikeUsDialogSize, read through
        // CommonUtils.getTypedValue.
        likeUsDialog.setSizeFactor(
            CommonUtils.getTypedValue(
                operationActivity.activity,
                R.dimen.popupLikeUsDialogSize
            ).float
        ).show()
    }


    /**
     * Same flow as showFirstLikeUsDialog, except that the later answer also stores
     * RATE_US_WANT_TO_SHOW_SECOND_TIME. That raises the minimum wait in showIfNeeded to 3 days for
     * every later prompt in the first stage.
     */
    fun showRepeatLikeUsDialog(operationActivity: LanguageHost) {
        val settings = AppSettings.getInstance()
        val mainActivity = operationActivity.activity
        val app = mainActivity.application
        settings.putInt(AppSettings.PreferenceKey.RATE_US_HAS_BEEN_SHOWED, 1)
        FirebaseEventsHelper.logSelectContent(app, ContentType.LIKE_US_DIALOG)
        val likeUsDialog = LikeUsDialog(
            mainActivity
        ) { result ->
            when (result) {
                LikeUsResult.SHOW_LATE -> {
                    FirebaseEventsHelper.logSelectContent(app, ContentType.LIKE_US_LATER)
                    // showIfNeeded checks only the presence of this key, so it stays in force even
                    // if a false value were stored. After this, 3 calls and at least 3 days must
                    // pass before the repeat dialog shows again.
                    settings.putBoolean(
                        AppSettings.PreferenceKey.RATE_US_WANT_TO_SHOW_SECOND_TIME,
                        true
                    )
                    settings.putInt(AppSettings.PreferenceKey.RATE_US_COUNTER, 3)
                    settings.putLong(
                        AppSettings.PreferenceKey.RATE_US_LAST_DATE,
                        CommonUtils.getCurrentDate().time
                    )

                }

                LikeUsResult.FEEDBACK -> {
                    FirebaseEventsHelper.logSelectContent(app, ContentType.LIKE_US_FEEDBACK)
                    settings.putBoolean(AppSettings.PreferenceKey.RATE_US_WANT_TO_SHOW, false)
                    settings.putBoolean(
                        AppSettings.PreferenceKey.RATE_US_WANT_TO_SHOW_SECOND_TRY,
                        true
                    )
                    settings.putBoolean(AppSettings.PreferenceKey.RATE_US_WANT_TO_SHOW_THIRD_TRY, false)
                    settings.putInt(AppSettings.PreferenceKey.RATE_US_COUNTER, 5)
                    settings.putLong(
                        AppSettings.PreferenceKey.RATE_US_LAST_DATE,
                        CommonUtils.getCurrentDate().time
                    )
                    sendFeedback(operationActivity)
                }

                LikeUsResult.RATE -> {
                    FirebaseEventsHelper.logSelectContent(app, ContentType.LIKE_US_RATE)
                    settings.putBoolean(AppSettings.PreferenceKey.RATE_US_WANT_TO_SHOW, false)
                    settings.putBoolean(
                        AppSettings.PreferenceKey.RATE_US_WANT_TO_SHOW_SECOND_TRY,
                        false
                    )
                    settings.putBoolean(AppSettings.PreferenceKey.RATE_US_WANT_TO_SHOW_THIRD_TRY, true)
                    settings.putInt(AppSettings.PreferenceKey.RATE_US_COUNTER, 7)
                    settings.putLong(
                        AppSettings.PreferenceKey.RATE_US_LAST_DATE,
                        CommonUtils.getCurrentDate().time
                    )

                    rateApp(operationActivity)
                }

                else -> {}
            }
        }
        likeUsDialog.setSizeFactor(
            CommonUtils.getTypedValue(
                operationActivity.activity,
                R.dimen.popupLikeUsDialogSize
            ).float
        ).show()
    }

    /**
     * Second-stage dialog with four answers. Later keeps this stage with counter 3 and the 10-day
     * wait. Feedback moves to the third try with counter 5 and opens email. Rate clears all three
     * stage flags and opens the store. Already rated clears them as well, without touching the
     * counter. Each handled answer restarts the day count.
     */
    fun showSecondTryChoice(operationActivity: LanguageHost) {
        val mainActivity = operationActivity.activity
        val app = mainActivity.application
        val settings = AppSettings.getInstance()
        // Maps each generic rate-us event to the event logged for this try, so the callback can
        // look events up by the generic key. Only the first list element is read, and every key
        // read with !! below is put here first.
        val map: MutableMap<ContentType, List<ContentType>> = EnumMap(ContentType::class.java)
        map[ContentType.RATE_US_DIALOG] = listOf(ContentType.LIKE_US_DIALOG_SECOND_TRY)
        map[ContentType.RATE_US_LATER] = listOf(ContentType.LIKE_US_LATER_SECOND_TRY)
        map[ContentType.RATE_US_FEEDBACK] = listOf(ContentType.LIKE_US_FEEDBACK_SECOND_TRY)
        map[ContentType.RATE_US_RATE] = listOf(ContentType.LIKE_US_RATE_SECOND_TRY)
        map[ContentType.ALREADY_US_RATE] = listOf(ContentType.LIKE_US_ALREADY_RATE_SECOND_TRY)

        // The dialog-shown event is logged before the dialog is displayed.
        FirebaseEventsHelper.logSelectContent(app, map[ContentType.RATE_US_DIALOG]!![0])
        val rateDialog = RateUsDialog(
            mainActivity
        ) { result ->
            when (result) {
                RateUsResult.SHOW_LATE -> {
                    FirebaseEventsHelper.logSelectContent(
                        app,
                        map[ContentType.RATE_US_LATER]!![0]
                    )
                    settings.putInt(AppSettings.PreferenceKey.RATE_US_COUNTER, 3)
                    settings.putLong(
                        AppSettings.PreferenceKey.RATE_US_LAST_DATE,
                        CommonUtils.getCurrentDate().time
                    )
                }

                RateUsResult.FEEDBACK -> {
                    FirebaseEventsHelper.logSelectContent(
                        app,
                        map[ContentType.RATE_US_FEEDBACK]!![0]
                    )
                    // Example: counter 5 plus the third-try flag means the fifth following call of
                    // showIfNeeded can open the third dialog once 20 days have passed.
                    settings.putInt(AppSettings.PreferenceKey.RATE_US_COUNTER, 5)
                    settings.putBoolean(AppSettings.PreferenceKey.RATE_US_WANT_TO_SHOW, false)
                    settings.putBoolean(
                        AppSettings.PreferenceKey.RATE_US_WANT_TO_SHOW_SECOND_TRY,
                        false
                    )
                    settings.putBoolean(AppSettings.PreferenceKey.RATE_US_WANT_TO_SHOW_THIRD_TRY, true)
                    settings.putLong(
                        AppSettings.PreferenceKey.RATE_US_LAST_DATE,
                        CommonUtils.getCurrentDate().time
                    )
                    sendFeedback(operationActivity)
                }

                RateUsResult.RATE -> {
                    FirebaseEventsHelper.logSelectContent(app, map[ContentType.RATE_US_RATE]!![0])
                    // This counter is not read again by showIfNeeded, because the three stage
                    // flags cleared below make it skip every branch.
                    settings.putInt(AppSettings.PreferenceKey.RATE_US_COUNTER, 7)
                    settings.putBoolean(AppSettings.PreferenceKey.RATE_US_WANT_TO_SHOW, false)
                    settings.putBoolean(
                        AppSettings.PreferenceKey.RATE_US_WANT_TO_SHOW_SECOND_TRY,
                        false
                    )
                    settings.putBoolean(AppSettings.PreferenceKey.RATE_US_WANT_TO_SHOW_THIRD_TRY, false)
                    settings.putLong(
                        AppSettings.PreferenceKey.RATE_US_LAST_DATE,
                        CommonUtils.getCurrentDate().time
                    )
                    rateApp(operationActivity)
                }

                // Stores no counter. With every stage flag false, the counter no longer matters to
                // showIfNeeded.
                RateUsResult.ALREADY_RATED -> {
                    FirebaseEventsHelper.logSelectContent(
                        app,
                        map[ContentType.ALREADY_US_RATE]!![0]
                    )
                    settings.putBoolean(AppSettings.PreferenceKey.RATE_US_WANT_TO_SHOW, false)
                    settings.putBoolean(
                        AppSettings.PreferenceKey.RATE_US_WANT_TO_SHOW_SECOND_TRY,
                        false
                    )
                    settings.putBoolean(AppSettings.PreferenceKey.RATE_US_WANT_TO_SHOW_THIRD_TRY, false)
                    settings.putLong(
                        AppSettings.PreferenceKey.RATE_US_LAST_DATE,
                        CommonUtils.getCurrentDate().time
                    )
                }

                else -> {}
            }
        }
        rateDialog.show()
    }

    /**
     * Third-stage dialog. Later keeps this stage with counter 7, so a new prompt needs seven more
     * calls and 20 days. Feedback, rate and already rated all clear the three stage flags, which
     * ends all further prompts; feedback also opens email and rate opens the store.
     */
    fun showThirdTryChoice(operationActivity: LanguageHost) {
        val mainActivity = operationActivity.activity
        val app = mainActivity.application
        val settings = AppSettings.getInstance()
        // Same lookup scheme as the second try, pointing at the third-try analytics events.
        val map: MutableMap<ContentType, List<ContentType>> = EnumMap(ContentType::class.java)
        map[ContentType.RATE_US_DIALOG] = listOf(ContentType.LIKE_US_DIALOG_THIRD_TRY)
        map[ContentType.RATE_US_LATER] = listOf(ContentType.LIKE_US_LATER_THIRD_TRY)
        map[ContentType.RATE_US_FEEDBACK] = listOf(ContentType.LIKE_US_FEEDBACK_THIRD_TRY)
        map[ContentType.RATE_US_RATE] = listOf(ContentType.LIKE_US_RATE_THIRD_TRY)
        map[ContentType.ALREADY_US_RATE] = listOf(ContentType.LIKE_US_ALREADY_RATE_THIRD_TRY)

        FirebaseEventsHelper.logSelectContent(app, map[ContentType.RATE_US_DIALOG]!![0])
        val rateDialog = RateUsDialog(
            mainActivity
        ) { result ->
            when (result) {
                RateUsResult.SHOW_LATE -> {
                    FirebaseEventsHelper.logSelectContent(
                        app,
                        map[ContentType.RATE_US_LATER]!![0]
                    )
                    // Example: calls then return 6 down to 0, and on the seventh call the dialog
                    // needs 20 days since this moment.
                    settings.putInt(AppSettings.PreferenceKey.RATE_US_COUNTER, 7)
                    settings.putLong(
                        AppSettings.PreferenceKey.RATE_US_LAST_DATE,
                        CommonUtils.getCurrentDate().time
                    )
                }

                RateUsResult.FEEDBACK -> {
                    FirebaseEventsHelper.logSelectContent(
                        app,
                        map[ContentType.RATE_US_FEEDBACK]!![0]
                    )
                    settings.putBoolean(AppSettings.PreferenceKey.RATE_US_WANT_TO_SHOW, false)
                    settings.putBoolean(
                        AppSettings.PreferenceKey.RATE_US_WANT_TO_SHOW_SECOND_TRY,
                        false
                    )
                    settings.putBoolean(
                        AppSettings.PreferenceKey.RATE_US_WANT_TO_SHOW_THIRD_TRY,
                        false
                    )
                    // Moving the date has no further effect on prompts once all flags are false;
                    // it only records when the choice was made.
                    settings.putLong(
                        AppSettings.PreferenceKey.RATE_US_LAST_DATE, CommonUtils
                            .getCurrentDate().time
                    )
                    sendFeedback(operationActivity)
                }

                RateUsResult.RATE -> {
                    FirebaseEventsHelper.logSelectContent(app, map[ContentType.RATE_US_RATE]!![0])
                    settings.putBoolean(AppSettings.PreferenceKey.RATE_US_WANT_TO_SHOW, false)
                    settings.putBoolean(
                        AppSettings.PreferenceKey.RATE_US_WANT_TO_SHOW_SECOND_TRY,
                        false
                    )
                    settings.putBoolean(
                        AppSettings.PreferenceKey.RATE_US_WANT_TO_SHOW_THIRD_TRY,
                        false
                    )
                    settings.putLong(
                        AppSettings.PreferenceKey.RATE_US_LAST_DATE,
                        CommonUtils.getCurrentDate().time
                    )
                    rateApp(operationActivity)
                }

                RateUsResult.ALREADY_RATED -> {
                    FirebaseEventsHelper.logSelectContent(
                        app,
                        map[ContentType.ALREADY_US_RATE]!![0]
                    )
                    settings.putBoolean(AppSettings.PreferenceKey.RATE_US_WANT_TO_SHOW, false)
                    settings.putBoolean(
                        AppSettings.PreferenceKey.RATE_US_WANT_TO_SHOW_SECOND_TRY,
                        false
                    )
                    settings.putBoolean(
                        AppSettings.PreferenceKey.RATE_US_WANT_TO_SHOW_THIRD_TRY,
                        false
                    )
                    settings.putLong(
                        AppSettings.PreferenceKey.RATE_US_LAST_DATE,
                        CommonUtils.getCurrentDate().time
                    )
                }

                else -> {}
            }
        }
        rateDialog.show()
    }


    /**
     * Opens the store listing with ACTION_VIEW on a market: URI. Settings are committed only after
     * startActivity returns without throwing. When no installed app handles the URI,
     * ActivityNotFoundException is caught, an error toast is shown and the commit is skipped.
     * Other exceptions propagate to the caller.
     */
    fun openStorePage(activity: Activity) {
        try {
            val uri = Uri.parse("market://details?id=com.example.app")
            activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
            // Writes out the preferences that the dialog callbacks changed just before calling
            // rateApp.
            AppSettings.getInstance().commit()
        } catch (ex: ActivityNotFoundException) {
            ToastFactory.makeToast(
                activity,
                Localizer.getInstance().getString(R.string.feedback_rate_us_error),
                Toast.LENGTH_SHORT,
                ToastFactory.ToastMessageType.ERROR
            ).show()
        }
    }
}
