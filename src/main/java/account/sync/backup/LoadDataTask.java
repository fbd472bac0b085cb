/*
 * Wraps a removal by file id as a Callable; call passes the helper and the id to
 * DriveServiceHelper.invokeRemoveFile and returns its result.
 */
package account.sync.backup;

import java.io.IOException;
import java.util.concurrent.Callable;

public final class LoadDataTask implements Callable {
    public final DriveServiceHelper repository;
    public final String key;

    public LoadDataTask(DriveServiceHelper drive, String fileId) {
        this.repository = drive;
        this.key = fileId;
    }

    @Override
    public final Object call() throws IOException {
        return DriveServiceHelper.invokeRemoveFile(repository, key);
    }
}
