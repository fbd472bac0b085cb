/*
 * Routes a Play Core task failure and its exception to ReviewUsHelper.notifyFailure, along with
 * the result callback captured at construction.
 */
package app.dialogs;

import com.google.android.play.core.tasks.OnFailureListener;

public final class ReviewFailureListener implements OnFailureListener {

    public final ReviewUsHelper.ReviewResultListener callback;

    public ReviewFailureListener(final ReviewUsHelper.ReviewResultListener callback) {
        this.callback = callback;
    }

    @Override
    public final void onFailure(final Exception e) {
        ReviewUsHelper.notifyFailure(callback, e);
    }
}
