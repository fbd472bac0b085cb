/*
 * Casts a successful task's result to Boolean and forwards it to onSave on the captured
 * SyncController.
 */
package account.sync.backup;

/** OnSuccessListener: applies save result. */
public final class SaveHandler implements com.google.android.gms.tasks.OnSuccessListener {
    public final SyncController owner;

    public SaveHandler(SyncController sync) {
        this.owner = sync;
    }

    @Override
    public final void onSuccess(Object result) {
        owner.onSave((Boolean) result);
    }
}
