package account.sync.backup;

import sync.callback.SyncResultListener;
import sync.status.SyncUpdateInfo;

/**
 * Typed sync-controller callback.
 * Lambda class with captured owner SyncController reference.
 */
public final class EventHandler implements SyncResultListener {

    public final SyncController owner;

    public EventHandler(SyncController sync) {
        this.owner = sync;
    }

    /**
     * The SyncResultListener result is an untyped Object and must be a SyncUpdateInfo, or the cast
     * throws.
     */
    @Override
    public final void onResult(Object res) {
        owner.onUpdateInfo((SyncUpdateInfo) res);
    }
}
