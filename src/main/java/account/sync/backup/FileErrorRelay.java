/*
 * On task failure, hands the captured file, the wrapped failure listener and the exception to the
 * static DriveSynchronizer.invokeDeleteFileOnFailure.
 */
package account.sync.backup;

import com.google.android.gms.tasks.OnFailureListener;

import java.io.File;

public final class FileErrorRelay implements OnFailureListener {
    public final File file;
    public final OnFailureListener callback;

    public FileErrorRelay(File file, OnFailureListener callback) {
        this.file = file;
        this.callback = callback;
    }

    @Override
    public final void onFailure(Exception error) {
        // The order file, callback, error matches that method's parameters.
        DriveSynchronizer.invokeDeleteFileOnFailure(file, callback, error);
    }
}
