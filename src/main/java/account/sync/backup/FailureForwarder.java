/*
 * Lets a SyncController handle task failures by sending each exception to reportFailure on the
 * controller captured at construction.
 */
package account.sync.backup;

/** OnFailureListener: forwards the exception to reportFailure. */
public final class FailureForwarder implements com.google.android.gms.tasks.OnFailureListener {
    public final SyncController owner;

    public FailureForwarder(SyncController sync) {
        this.owner = sync;
    }

    @Override
    public final void onFailure(Exception error) {
        owner.reportFailure(error);
    }
}
