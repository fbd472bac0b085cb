/*
 * Casts a successful task's result to SyncStrategy and passes it to onMerge on the SyncController
 * captured at construction.
 */
package account.sync.backup;

import sync.status.SyncStrategy;

/** OnSuccessListener: applies merged strategy. */
public final class MergeHandler implements com.google.android.gms.tasks.OnSuccessListener {
    public final SyncController owner;

    public MergeHandler(SyncController sync) {
        this.owner = sync;
    }

    @Override
    public final void onSuccess(Object result) {
        owner.onMerge((SyncStrategy) result);
    }
}
