package com.syladex.fc.settings.backup;

import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import app.backup.export.BackupExporter;
import app.backup2.BackupFiles;
import app.backup2.BackupFiles2;
import app.backup2.FileType;
import app.importer.api.ImportHandler;
import app.model.DataStore;
import app.ui.dialog.ResultCode;
import app.util.Logger2;

import com.syladex.fc.settings.results.OperationResult;
import com.syladex.flashcards.main.MainApplication;

import sync.callback.SyncResultListener;

/**
 * Writes the whole database as one .lxb file into the backup folder the user chose, replacing the
 * file of the same name from the last run. The listener gets باشه when the file was written, and
 * ERROR when there is no usable folder, no loaded database or the export failed.
 */
public class AutoBackupManager {
    private final MainApplication application;
    private final SyncResultListener<OperationResult> listener;

    public AutoBackupManager(MainApplication application, SyncResultListener<OperationResult> listener) {
        this.application = application;
        this.listener = listener;
    }

    public void makeBackup(String fileName) {
        ResultCode status = ResultCode.ERROR;
        try {
            Uri folderUri = BackupFiles2.getBackupUri();
            DataStore store = application.getPreferences().getDataStore();
            if (folderUri != null && store != null) {
                DocumentFile folder = BackupFiles.INSTANCE.getTreeDocumentFile(folderUri, application);
                if (folder != null) {
                    DocumentFile file = folder.findFile(fileName);
                    if (file == null) {
                        file = folder.createFile(FileType.LXB.getMimeType(), fileName);
                    }
                    if (file != null) {
                        BackupExporter exporter = new BackupExporter();
                        exporter.showItem(store);
                        if (exporter.importerFor(file) == ImportHandler.ImportStatus.DONE) {
                            status = ResultCode.باشه;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger2.error("AutoBackupManager::makeBackup", e);
        }
        listener.onResult(new OperationResult(status));
    }
}
