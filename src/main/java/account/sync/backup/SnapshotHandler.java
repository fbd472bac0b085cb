/*
 * Casts a successful task's result to SyncStrategy and passes it to onSnapshot on the
 * SyncController captured at construction.
 */
package account.sync.backup;

import sync.status.SyncStrategy;

/** OnSuccessListener: applies snapshot. */
public final class SnapshotHandler implements com.google.android.gms.tasks.OnSuccessListener {
    public final SyncController owner;

    public SnapshotHandler(SyncController sync) {
        this.owner = sync;
    }

    @Override
    public final void onSuccess(Object result) {
        owner.onSnapshot((SyncStrategy) result);
    }
}
