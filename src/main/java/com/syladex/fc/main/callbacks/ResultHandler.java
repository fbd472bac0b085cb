/*
 * Play Services success listener that casts the task result to Boolean and passes it to
 * SyncPresenter.dispatchSyncSucceeded. A null result stays null, and any non-Boolean result throws
 * ClassCastException.
 */
package com.syladex.fc.main.callbacks;

import com.google.android.gms.tasks.OnSuccessListener;

public final class ResultHandler implements OnSuccessListener {
    public final SyncPresenter refresher;

    public ResultHandler(SyncPresenter syncPresenter) {
        this.refresher = syncPresenter;
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public final void onSuccess(Object obj) {
        SyncPresenter.dispatchSyncSucceeded(this.refresher, (Boolean) obj);
    }
}
