/*
 * Play Services failure listener that hands each task exception, with the SyncPresenter captured
 * at construction, to the static SyncPresenter.dispatchSyncError.
 */
package com.syladex.fc.main.callbacks;

import com.google.android.gms.tasks.OnFailureListener;

public final class FailureHandler implements OnFailureListener {
    public final SyncPresenter refresher;

    public FailureHandler(SyncPresenter syncPresenter) {
        this.refresher = syncPresenter;
    }

    @Override // com.google.android.gms.tasks.OnFailureListener
    public final void onFailure(Exception exc) {
        SyncPresenter.dispatchSyncError(this.refresher, exc);
    }
}
