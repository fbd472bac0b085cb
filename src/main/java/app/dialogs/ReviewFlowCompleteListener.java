/*
 * When a Play Core task finishes, hands the task and the captured result callback to
 * ReviewUsHelper.onFlowCompleteStatic.
 */
package app.dialogs;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

public final class ReviewFlowCompleteListener implements OnCompleteListener {

    public final ReviewUsHelper.ReviewResultListener callback;

    public ReviewFlowCompleteListener(final ReviewUsHelper.ReviewResultListener callback) {
        this.callback = callback;
    }

    @Override
    public final void onComplete(final Task task) {
        // Runs for successful and failed tasks alike, since onComplete fires either way.
        ReviewUsHelper.onFlowCompleteStatic(callback, task);
    }
}
