/*
 * Casts a successful task's result to SyncStrategy and passes it to onStrategy on the
 * SyncController captured at construction.
 */
package account.sync.backup;

import sync.status.SyncStrategy;

/** OnSuccessListener: applies sync payload. */
public final class PayloadHandler implements com.google.android.gms.tasks.OnSuccessListener {
    public final SyncController owner;

    public PayloadHandler(SyncController sync) {
        this.owner = sync;
    }

    @Override
    public final void onSuccess(Object result) {
        owner.onStrategy((SyncStrategy) result);
    }
}
