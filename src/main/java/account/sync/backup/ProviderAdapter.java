/*
 * Adapts a BackupManager to the SyncCheck interface, so that every isReady call invokes backup()
 * again and returns its result.
 */
package account.sync.backup;

import app.backup.BackupManager;
import sync.callback.SyncCheck;

public final class ProviderAdapter implements SyncCheck {
    public final BackupManager provider;

    public ProviderAdapter(BackupManager provider) {
        this.provider = provider;
    }

    @Override
    public final boolean isReady() {
        // delegate readiness
        return provider.backup();
    }
}
