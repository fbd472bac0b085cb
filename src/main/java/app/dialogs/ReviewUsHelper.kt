/*
 * Decides when to ask for a Google Play in-app review, using counters kept in ReviewPreferences
 * and thresholds read from ReviewConfig. checkForRateUsDialog takes a snapshot of the stored
 * review, run and action counts and the last prompt time. It uses first-time thresholds while no
 * review has been recorded and next-time thresholds after that, and starts the Play flow only when
 * elapsed days, runs and actions all reach them. The flow runs asynchronously through
 * requestReviewFlow, launchReviewFlow and the completion handlers. Only a successful completion
 * calls resetCounters, which uses the review count cached by the last check.
 */
package app.dialogs

import app.review.config.ReviewConfig
import app.review.config.ReviewPreferences
import app.util.CommonUtils
import app.util.Logger2
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.gms.tasks.Task
import com.syladex.flashcards.main.LanguageHost
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class ReviewUsHelper(_reviewPreferences: ReviewPreferences, _remoteConfigParametersProvider: ReviewConfig) {
    private val reviewPreferences: ReviewPreferences = _reviewPreferences
    private val remoteConfigParameters: ReviewConfig = _remoteConfigParametersProvider
    /**
     * Snapshots filled in by checkForRateUsDialog; resetCounters reads lastReviewCount again
     * later, when the asynchronous flow completes.
     */
    private var lastActionCount: Long = 0L
    private var lastPromptTime: Long = 0L
    private var lastReviewCount: Long = 0L
    private var lastRunCount: Long = 0L

    /**
     * Starts a new cycle after a completed flow: it stamps the prompt time, zeroes runs and
     * actions, and raises the review count so later checks take the next-time branch. For example,
     * a cached count of 0 is stored as 1.
     */
    private fun resetCounters() {
        reviewPreferences.set(ReviewPreferences.Key.LAST_PROMPT_TIME, CommonUtils.getCurrentDate().getTime())
        reviewPreferences.set(ReviewPreferences.Key.NUMBER_OF_ACTIONS, 0L)
        reviewPreferences.set(ReviewPreferences.Key.NUMBER_OF_RUNS, 0L)
        reviewPreferences.set(ReviewPreferences.Key.NUMBER_OF_REVIEWS, 1L + lastReviewCount)
    }

    /**
     * Evaluates whether the Google-Play In-App Review dialog should be
     * requested right now and, if so, launches it.
     *
     * @return whether the review flow was requested
     */
    fun checkForRateUsDialog(operationActivity: LanguageHost): Boolean {
        lastReviewCount = reviewPreferences.get(ReviewPreferences.Key.NUMBER_OF_REVIEWS, true)
        lastRunCount = reviewPreferences.get(ReviewPreferences.Key.NUMBER_OF_RUNS, true)
        lastActionCount = reviewPreferences.get(ReviewPreferences.Key.NUMBER_OF_ACTIONS, true)
        val now: Long = CommonUtils.getCurrentDate().getTime()
        var showDialog: Boolean = true
        lastPromptTime = reviewPreferences.get(ReviewPreferences.Key.LAST_PROMPT_TIME, true, now)
        // abs keeps the gap positive if the clock moved back; toDays truncates, so 47 hours counts
        // as 1 day.
        val daysPassed: Long = TimeUnit.MILLISECONDS.toDays(abs(CommonUtils.getCurrentDate().getTime() - lastPromptTime))

        if (lastReviewCount == 0L) {
            val minimumRuns: Long = remoteConfigParameters.getFirstTimeRuns()
            val minimumActions: Long = remoteConfigParameters.getFirstTimeActions()
            // All three thresholds must be met. With delay 3, runs 5 and actions 10, a state of 4
            // days, 5 runs and 9 actions still gives false.
            if (daysPassed < remoteConfigParameters.getFirstTimeDelay() || lastRunCount < minimumRuns || lastActionCount < minimumActions) {
                showDialog = false
            } else {
                // A true result only means the flow was requested; its outcome arrives later
                // through the listener.
                requestReviewFlow(operationActivity,
                    object : ReviewResultListener {
                        override fun onError(e: Exception?) {
                            Logger2.getInstance().error("ReviewUsHelper::checkForRateUsDialog", e)
                        }

                        override fun onSuccess() {
                            resetCounters()
                        }
                    })
            }
        } else {
            // Used once resetCounters has recorded at least one review.
            val minimumRuns2: Long = remoteConfigParameters.getNextTimeRuns()
            val minimumActions2: Long = remoteConfigParameters.getNextTimeActions()
            if (daysPassed < remoteConfigParameters.getNextTimeDelay() || lastRunCount < minimumRuns2 || lastActionCount < minimumActions2) {
                showDialog = false
            } else {
                requestReviewFlow(operationActivity,
                    object : ReviewResultListener {
                        override fun onError(e: Exception?) {
                            Logger2.getInstance().error("ReviewUsHelper::checkForRateUsDialog", e)
                        }

                        override fun onSuccess() {
                            resetCounters()
                        }
                    })
            }
        }

        // Counted on every call, after the comparison, so a stored 9 is compared as 9 and saved as
        // 10; a later successful flow overwrites it with 0.
        reviewPreferences.set(ReviewPreferences.Key.NUMBER_OF_ACTIONS, 1L + lastActionCount)

        return showDialog
    }

    private fun requestReviewFlow(operationActivity: LanguageHost, resultListener: ReviewResultListener) {
        val manager: ReviewManager = ReviewManagerFactory.create(operationActivity.activity)
        val flow: Task<ReviewInfo> = manager.requestReviewFlow()
        flow.addOnCompleteListener { task -> launchReviewFlow(manager, operationActivity, resultListener, task) }
    }

    interface ReviewResultListener {
        fun onError(exception: Exception?)
        fun onSuccess()
    }

    companion object {
        private fun launchReviewFlow(manager: ReviewManager, operationActivity: LanguageHost, resultListener: ReviewResultListener, task: Task<ReviewInfo>) {
            if (task.isSuccessful) {
                val reviewInfo: ReviewInfo = task.result
                val flow: Task<Void> = manager.launchReviewFlow(operationActivity.activity, reviewInfo)
                // On failure both listeners fire, but onFlowComplete ignores unsuccessful tasks,
                // so onError is reported once, through onFlowFailed.
                flow.addOnCompleteListener { completedTask -> onFlowComplete(resultListener, completedTask) }.addOnFailureListener { e -> onFlowFailed(resultListener, e) }
            } else {
                // If ReviewInfo can't be obtained, the task's exception is reported and the
                // counters stay untouched.
                resultListener.onError(task.exception)
            }
        }

        private fun onFlowComplete(resultListener: ReviewResultListener, task: Task<Void>) {
            Logger2.getInstance().debug("---> flow.addOnCompleteListener")
            // Play does not reveal whether the user rated, so a successful completion is treated as
            // success and the counters are reset.
            if (task.isSuccessful) {
                resultListener.onSuccess()
            }
        }

        private fun onFlowFailed(resultListener: ReviewResultListener, e: Exception?) {
            resultListener.onError(e)
        }
    }
}
