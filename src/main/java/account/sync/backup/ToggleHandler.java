/*
 * Casts a successful task's result to Boolean and passes it to onToggle on the captured
 * SyncController.
 */
package account.sync.backup;

/** OnSuccessListener: applies toggle flag. */
public final class ToggleHandler implements com.google.android.gms.tasks.OnSuccessListener {
    public final SyncController owner;

    public ToggleHandler(SyncController sync) {
        this.owner = sync;
    }

    @Override
    public final void onSuccess(Object available) {
        owner.onToggle((Boolean) available);
    }
}
