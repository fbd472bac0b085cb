/*
 * Keeps a file and a success listener until a task succeeds, then passes both, with the result
 * cast to Boolean, to DriveSynchronizer.invokeDeleteUploadFileOnSuccess.
 */
package account.sync.backup;

import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;

public final class FileBooleanRelay implements OnSuccessListener {
    public final File file;
    public final OnSuccessListener callback;

    public FileBooleanRelay(File file, OnSuccessListener callback) {
        this.file = file;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object slot) {
        DriveSynchronizer.invokeDeleteUploadFileOnSuccess(file, callback, (Boolean) slot);
    }
}
