/*
 * Keeps a file and a failure listener until a task fails, then passes both with the exception to
 * the static DriveSynchronizer.invokeDeleteUploadFileOnFailure.
 */
package account.sync.backup;

import com.google.android.gms.tasks.OnFailureListener;

import java.io.File;

public final class FileFailRelay implements OnFailureListener {
    public final File file;
    public final OnFailureListener callback;

    public FileFailRelay(File file, OnFailureListener callback) {
        this.file = file;
        this.callback = callback;
    }

    @Override
    public final void onFailure(Exception error) {
        DriveSynchronizer.invokeDeleteUploadFileOnFailure(file, callback, error);
    }
}
