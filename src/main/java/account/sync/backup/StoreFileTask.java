/*
 * Wraps DriveServiceHelper.invokeDownloadFile for one file id and target file as a Callable, so it
 * can be handed to a task API.
 */
package account.sync.backup;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

public final class StoreFileTask implements Callable {
    public final DriveServiceHelper repository;
    public final String key;
    public final File file;

    public StoreFileTask(DriveServiceHelper drive, String fileId, File target) {
        this.repository = drive;
        this.key = fileId;
        this.file = target;
    }

    @Override
    public final Object call() throws IOException {
        return DriveServiceHelper.invokeDownloadFile(repository, key, file);
    }
}
