/*
 * Forwards a successful task's result to onConnect on the captured SyncController.
 */
package account.sync.backup;

/** OnSuccessListener: applies connectivity. */
public final class ConnectHandler implements com.google.android.gms.tasks.OnSuccessListener {
    public final SyncController owner;

    public ConnectHandler(SyncController sync) {
        this.owner = sync;
    }

    @Override
    public final void onSuccess(Object online) {
        // A result that is not a Boolean throws ClassCastException.
        owner.onConnect((Boolean) online);
    }
}
