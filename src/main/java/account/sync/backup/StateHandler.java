/*
 * Casts a successful task's result to Boolean and forwards it to onState on the captured
 * SyncController.
 */
package account.sync.backup;

/** OnSuccessListener: applies state. */
public final class StateHandler implements com.google.android.gms.tasks.OnSuccessListener {
    public final SyncController owner;

    public StateHandler(SyncController sync) {
        this.owner = sync;
    }

    @Override
    public final void onSuccess(Object status) {
        owner.onState((Boolean) status);
    }
}
