/*
 * Wraps one upload by file id as a Callable, so it can be handed to an executor or task API.
 */
package account.sync.backup;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

public final class FileDataTask implements Callable {
    public final DriveServiceHelper repository;
    public final String key;
    public final File file;

    public FileDataTask(DriveServiceHelper drive, String fileId, File target) {
        this.repository = drive;
        this.key = fileId;
        this.file = target;
    }

    @Override
    public final Object call() throws IOException {
        return DriveServiceHelper.invokeUploadFile(repository, key, file);
    }
}
