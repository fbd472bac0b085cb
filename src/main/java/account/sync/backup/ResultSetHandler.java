/*
 * Casts a successful task's result to Boolean and passes it to onResultSet on the captured
 * SyncController.
 */
package account.sync.backup;

/** OnSuccessListener: applies set result. */
public final class ResultSetHandler implements com.google.android.gms.tasks.OnSuccessListener {
    public final SyncController owner;

    public ResultSetHandler(SyncController sync) {
        this.owner = sync;
    }

    @Override
    public final void onSuccess(Object result) {
        owner.onResultSet((Boolean) result);
    }
}
