/*
 * Casts a successful task's result to Boolean and forwards it to onValue on the captured
 * SyncController.
 */
package account.sync.backup;

/** OnSuccessListener: applies boolean flag. */
public final class ValueHandler implements com.google.android.gms.tasks.OnSuccessListener {
    public final SyncController owner;

    public ValueHandler(SyncController sync) {
        this.owner = sync;
    }

    @Override
    public final void onSuccess(Object present) {
        owner.onValue((Boolean) present);
    }
}
