/*
 * Casts a successful task's result to Boolean and forwards it to onFlagUpdated on the captured
 * SyncController.
 */
package account.sync.backup;

/** OnSuccessListener: updates sign-in flag. */
public final class FlagUpdater implements com.google.android.gms.tasks.OnSuccessListener {
    public final SyncController owner;

    public FlagUpdater(SyncController sync) {
        this.owner = sync;
    }

    @Override
    public final void onSuccess(Object signedIn) {
        owner.onFlagUpdated((Boolean) signedIn);
    }
}
