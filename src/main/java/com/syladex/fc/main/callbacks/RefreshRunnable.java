/*
 * Runnable that calls the static SyncPresenter.dispatchSettingsDialog on the presenter captured at
 * construction, each time it runs.
 */
package com.syladex.fc.main.callbacks;

public final class RefreshRunnable implements Runnable {
    public final SyncPresenter refresher;

    public RefreshRunnable(SyncPresenter syncPresenter) {
        this.refresher = syncPresenter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SyncPresenter.dispatchSettingsDialog(this.refresher);
    }
}
