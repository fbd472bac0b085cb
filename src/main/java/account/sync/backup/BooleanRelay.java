/*
 * Casts a successful task's result to Boolean and hands it, with the wrapped listener, to the
 * static DriveSynchronizer.invokeNotifySuccess.
 */
package account.sync.backup;

import com.google.android.gms.tasks.OnSuccessListener;

public final class BooleanRelay implements OnSuccessListener {
    public final OnSuccessListener callback;

    public BooleanRelay(OnSuccessListener callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object doneObj) {
        DriveSynchronizer.invokeNotifySuccess(callback, (Boolean) doneObj);
    }
}
