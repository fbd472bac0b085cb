/*
 * Forwards a failed task's exception, together with the wrapped failure listener, to the static
 * DriveSynchronizer.invokeNotifyFailure.
 */
package account.sync.backup;

import com.google.android.gms.tasks.OnFailureListener;

public final class FailRelay implements OnFailureListener {
    public final OnFailureListener callback;

    public FailRelay(OnFailureListener callback) {
        this.callback = callback;
    }

    @Override
    public final void onFailure(Exception error) {
        DriveSynchronizer.invokeNotifyFailure(callback, error);
    }
}
