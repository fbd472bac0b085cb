/*
 * Pairs a task's result, cast to Boolean, with the file captured at construction and passes both
 * to SyncController.onFileFlag.
 */
package account.sync.backup;

import java.io.File;

/** OnSuccessListener: forwards exists flag with file. */
public final class FileFlagHandler implements com.google.android.gms.tasks.OnSuccessListener {
    public final SyncController owner;
    public final File file;

    public FileFlagHandler(SyncController sync, File target) {
        this.owner = sync;
        this.file = target;
    }

    @Override
    public final void onSuccess(Object exists) {
        owner.onFileFlag(file, (Boolean) exists);
    }
}
