/*
 * Holds a DriveSynchronizer, a file and a success listener until a task succeeds, then passes
 * them, with the result cast to Boolean, to the static DriveSynchronizer.invokeFinishInfoRestore.
 */
package account.sync.backup;

import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;

public final class FileResultRelay implements OnSuccessListener {
    public final DriveSynchronizer repository;
    public final File file;
    public final OnSuccessListener callback;

    public FileResultRelay(DriveSynchronizer repository, File file, OnSuccessListener callback) {
        this.repository = repository;
        this.file = file;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object info) {
        DriveSynchronizer.invokeFinishInfoRestore(repository, file, callback, (Boolean) info);
    }
}
