/*
 * Continues the in-app review sequence: once a Play Core task completes, it is handed with the
 * ReviewManager, host activity and result callback to ReviewUsHelper.launchReviewFlowStatic.
 */
package app.dialogs;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.syladex.flashcards.main.LanguageHost;

public final class ReviewCompleteListener implements OnCompleteListener {

    public final ReviewManager manager;
    public final LanguageHost activity;
    public final ReviewUsHelper.ReviewResultListener callback;

    public ReviewCompleteListener(final ReviewManager manager, final LanguageHost activity, final ReviewUsHelper.ReviewResultListener callback) {
        this.manager = manager;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onComplete(final Task task) {
        // Play Core calls onComplete for both successful and failed tasks, so the helper may
        // receive a task in either state.
        ReviewUsHelper.launchReviewFlowStatic(manager, activity, callback, task);
    }
}
