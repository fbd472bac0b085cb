/*
 * On task failure, passes the captured file, the wrapped failure listener and the exception on to
 * the static DriveSynchronizer.invokeDeleteInfoFileOnFailure.
 */
package account.sync.backup;

import com.google.android.gms.tasks.OnFailureListener;

import java.io.File;

public final class FileFailureRelay implements OnFailureListener {
    public final File file;
    public final OnFailureListener callback;

    public FileFailureRelay(File file, OnFailureListener callback) {
        this.file = file;
        this.callback = callback;
    }

    @Override
    public final void onFailure(Exception error) {
        DriveSynchronizer.invokeDeleteInfoFileOnFailure(file, callback, error);
    }
}
