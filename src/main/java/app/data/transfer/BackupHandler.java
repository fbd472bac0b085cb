/*
 * Backs up the app's data into a file of the stored backup folder and reports the outcome as a
 * UriTask that carries this handler. backup resolves the folder, creates the file, has
 * BackupExporter write the preferences' data store into it, then calls the listener. When that
 * UriTask comes back through onResult, showResult opens the failure dialog for anything other than
 * باشه.
 */
package app.data.transfer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import app.backup.export.BackupExporter;
import app.backup2.BackupFiles;
import app.backup2.BackupFiles2;
import app.backup2.BackupRequest;
import app.backup2.FileType;
import app.flash.interlan.R;
import app.importer.api.ImportHandler;
import app.ui.dialog.PurchaseResult2;
import app.util.Logger2;

import com.syladex.flashcards.main.MainApplication;

import transfer.task.UriTask;

/**
 * Writes the whole database into a new file of the chosen backup folder; a name already taken
 * there gets a number added. The listener gets the outcome, with the file's name as the label.
 */
public class BackupHandler implements ActionHandler<UriTask> {
    private final Activity activity;
    private final ActionListener<UriTask> listener;

    public BackupHandler(Activity activity, ActionListener<UriTask> listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * The result starts as ERROR and becomes باشه only when the exporter returns DONE. A missing
     * folder, a file that could not be created, or a caught exception all fall through to the
     * single listener call at the end.
     */
    public void backup(String fileName) {
        PurchaseResult2 result = PurchaseResult2.ERROR;
        Uri fileUri = null;
        String label = fileName;
        try {
            Uri folderUri = BackupFiles2.getBackupUri();
            DocumentFile folder = folderUri == null ? null : BackupFiles.INSTANCE.getTreeDocumentFile(folderUri, activity);
            if (folder != null) {
                // Splits at the last dot, so "cards.backup.lxb" gives the base "cards.backup" and
                // the extension "lxb". A name without a dot is passed whole, with a null
                // extension.
                int dot = fileName.lastIndexOf('.');
                DocumentFile file = dot < 0
                        ? BackupFiles.INSTANCE.createUniqueFile(folder, FileType.LXB.getMimeType(), fileName, null)
                        : BackupFiles.INSTANCE.createUniqueFile(folder, FileType.LXB.getMimeType(), fileName.substring(0, dot), fileName.substring(dot + 1));
                if (file != null) {
                    fileUri = file.getUri();
                    // The label becomes the created file's name, which may differ from fileName.
                    // If no file was created, it stays fileName.
                    label = file.getName();
                    BackupExporter exporter = new BackupExporter();
                    exporter.showItem(MainApplication.getInstance().getPreferences().getDataStore());
                    if (exporter.importerFor(file) == ImportHandler.ImportStatus.DONE) {
                        result = PurchaseResult2.باشه;
                    }
                }
            }
        } catch (Exception e) {
            Logger2.error("BackupHandler::backup", e);
        }
        // fileUri is still null when no file was created.
        listener.onResult(new UriTask(result, BackupRequest.BACKUP, fileUri, label, this, null));
    }

    /**
     * Tells of a backup that was not written.
     */
    public void showResult(UriTask task) {
        // Any result other than باشه, ERROR included, opens the backup-failed dialog.
        if (task.getResultType() != PurchaseResult2.باشه) {
            MessageDialogs.INSTANCE.showErrorDialog(activity, R.string.dialog_backup_failed, task);
        }
    }

    @Override
    public void onResult(UriTask result) {
        showResult(result);
    }

    /**
     * The backup starts no activity.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        return false;
    }
}
