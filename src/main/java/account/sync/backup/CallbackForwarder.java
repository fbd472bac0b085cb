/*
 * Casts a successful task's result to Boolean and delivers it to onDone of the
 * SyncController.Callback captured at construction.
 */
package account.sync.backup;

/** OnSuccessListener: forwards done. */
public final class CallbackForwarder implements com.google.android.gms.tasks.OnSuccessListener {
    public final SyncController.Callback owner;

    public CallbackForwarder(SyncController.Callback callback) {
        this.owner = callback;
    }

    @Override
    public final void onSuccess(Object doneObj) {
        owner.onDone((Boolean) doneObj);
    }
}
