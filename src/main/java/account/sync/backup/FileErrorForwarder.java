/*
 * On task failure, passes the captured file, the wrapped failure listener and the exception to
 * DriveSynchronizer.invokeDeleteInfoUploadOnFailure, so the failure path still has the file.
 */
package account.sync.backup;

import com.google.android.gms.tasks.OnFailureListener;

import java.io.File;

public final class FileErrorForwarder implements OnFailureListener {
    public final File file;
    public final OnFailureListener callback;

    public FileErrorForwarder(File file, OnFailureListener callback) {
        this.file = file;
        this.callback = callback;
    }

    @Override
    public final void onFailure(Exception error) {
        DriveSynchronizer.invokeDeleteInfoUploadOnFailure(file, callback, error);
    }
}
