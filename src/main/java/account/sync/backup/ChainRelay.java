/*
 * Holds four values from when a task is set up until it succeeds, then passes them, with the
 * task's result cast to Boolean, to DriveSynchronizer.invokeFinishImport.
 */
package account.sync.backup;

import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;

import sync.callback.SyncResultListener;

public final class ChainRelay implements OnSuccessListener {
    public final SyncResultListener listener;
    public final DriveSynchronizer repository;
    public final File file;
    public final OnSuccessListener callback;

    public ChainRelay(SyncResultListener listener,
               DriveSynchronizer repository,
               File file,
               OnSuccessListener callback) {
        this.listener = listener;
        this.repository = repository;
        this.file = file;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object info) {
        // The arguments go in the order that invokeFinishImport declares: listener, repository,
        // file, callback, then the result.
        DriveSynchronizer.invokeFinishImport(listener, repository, file, callback, (Boolean) info);
    }
}
