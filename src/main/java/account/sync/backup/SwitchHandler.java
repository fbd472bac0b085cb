/*
 * Casts a successful task's result to Boolean and forwards it to onSwitch on the captured
 * SyncController.
 */
package account.sync.backup;

/** OnSuccessListener: applies sync flag change. */
public final class SwitchHandler implements com.google.android.gms.tasks.OnSuccessListener {
    public final SyncController owner;

    public SwitchHandler(SyncController sync) {
        this.owner = sync;
    }

    @Override
    public final void onSuccess(Object on) {
        owner.onSwitch((Boolean) on);
    }
}
