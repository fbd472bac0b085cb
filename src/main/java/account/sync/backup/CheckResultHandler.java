/*
 * Casts a successful task's result to Boolean and passes it to onCheckResult on the SyncController
 * captured at construction.
 */
package account.sync.backup;

/** OnSuccessListener: applies check result. */
public final class CheckResultHandler implements com.google.android.gms.tasks.OnSuccessListener {
    public final SyncController owner;

    public CheckResultHandler(SyncController sync) {
        this.owner = sync;
    }

    @Override
    public final void onSuccess(Object result) {
        owner.onCheckResult((Boolean) result);
    }
}
