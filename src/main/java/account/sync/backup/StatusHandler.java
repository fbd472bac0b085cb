/*
 * Casts a successful task's result to Boolean and forwards it to onStatus on the captured
 * SyncController.
 */
package account.sync.backup;

/** OnSuccessListener: applies remote status. */
public final class StatusHandler implements com.google.android.gms.tasks.OnSuccessListener {
    public final SyncController owner;

    public StatusHandler(SyncController sync) {
        this.owner = sync;
    }

    @Override
    public final void onSuccess(Object present) {
        owner.onStatus((Boolean) present);
    }
}
