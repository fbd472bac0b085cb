package app.data.transfer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.backup2.BackupPaths;
import app.backup2.BackupRequest;
import app.backup2.UriInfoReader;
import app.backup2.UriStore;
import app.dialogs.DialogHelper;
import app.flash.interlan.R;
import app.ui.dialog.ExportWordsDialog;
import app.ui.dialog.PurchaseResult2;

import com.syladex.flashcards.main.LanguageHost;

import transfer.task.ListTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Exports categories into a new file of the export folder through ExportWordsDialog. Without a
 * stored export folder the app can still write to, the folder is chosen first in the system's
 * folder picker, after the storage note. The listener gets the dialog's outcome.
 */
public class ExportHandler implements ActionHandler<ListTask> {
    public static final int REQUEST_CODE_PICK_FOLDER = 402;

    private final LanguageHost host;
    private final ActionListener<ListTask> listener;
    private final List<Integer> categoryIds = new ArrayList<>();

    public ExportHandler(LanguageHost host, ActionListener<ListTask> listener) {
        this.host = host;
        this.listener = listener;
    }

    public void export(List<Integer> ids) {
        categoryIds.clear();
        categoryIds.addAll(ids);
        String path = BackupPaths.getBackupPath(BackupRequest.EXPORT);
        if (!path.isEmpty() && UriStore.INSTANCE.hasPersistedPermission(Uri.parse(path))) {
            showDialog(Uri.parse(path));
        } else {
            DialogHelper.showSafWarning(host.getActivity(), new OwnerRunnable(this));
        }
    }

    /**
     * The storage note was passed: the folder picker opens.
     */
    static void onPermissionGranted(ExportHandler owner) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        owner.host.startActivityForResult(intent, REQUEST_CODE_PICK_FOLDER);
    }

    static void notifyListener(ExportHandler owner, ListTask result) {
        owner.onResult(result);
        owner.listener.onResult(result);
    }

    private void showDialog(Uri folder) {
        new ExportWordsDialog(host, BackupRequest.EXPORT)
                .setSelectedIds(categoryIds)
                .setFilter(new UriInfoReader(host).getDriveFileInfo(folder))
                .setListener(new ResultForwarder(this))
                .show();
    }

    /**
     * Tells of a file that was not written.
     */
    @Override
    public void onResult(ListTask result) {
        if (result.getResultType() == PurchaseResult2.ERROR) {
            MessageDialogs.INSTANCE.showErrorDialog(host.getActivity(), R.string.dialog_export_file_wrong, result);
        }
    }

    /**
     * The chosen folder is kept as the export folder, and the export dialog opens on it.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE_PICK_FOLDER) {
            return false;
        }
        Uri folder = intent == null ? null : intent.getData();
        if (resultCode == Activity.RESULT_OK && folder != null) {
            UriStore.INSTANCE.takePermission(folder, false);
            BackupPaths.setPath(BackupRequest.EXPORT, folder);
            showDialog(folder);
        }
        return true;
    }
}
