/*
 * Captures a file when the task is set up, so that SyncController.onFileError later receives it
 * together with the failure exception.
 */
package account.sync.backup;

import java.io.File;

/** OnFailureListener: forwards the error together with the file. */
public final class FileErrorHandler implements com.google.android.gms.tasks.OnFailureListener {
    public final SyncController owner;
    public final File file;

    public FileErrorHandler(SyncController sync, File tmp) {
        this.owner = sync;
        this.file = tmp;
    }

    @Override
    public final void onFailure(Exception error) {
        owner.onFileError(file, error);
    }
}
