/*
 * Casts a successful task's result to Boolean and delivers it to onComplete of the
 * SyncController.Callback captured at construction.
 */
package account.sync.backup;

/** OnSuccessListener: forwards complete. */
public final class CompletionForwarder implements com.google.android.gms.tasks.OnSuccessListener {
    public final SyncController.Callback owner;

    public CompletionForwarder(SyncController.Callback callback) {
        this.owner = callback;
    }

    @Override
    public final void onSuccess(Object ok) {
        owner.onComplete((Boolean) ok);
    }
}
