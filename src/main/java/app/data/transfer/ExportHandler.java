package app.data.transfer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import app.backup2.BackupPaths;
import app.backup2.BackupRequest;
import app.backup2.UriInfoReader;
import app.backup2.UriStore;
import app.flash.interlan.R;
import app.ui.dialog.ExportWordsDialog;
import app.ui.dialog.PurchaseResult2;
import com.syladex.flashcards.main.LanguageHost;
import transfer.task.ListTask;

/**
 * Exports categories: the user chooses the folder with the system's folder picker, which the app
 * then keeps access to as the import and export path, and ExportWordsDialog writes the categories
 * there as an XLSX or LXF file. The outcome is shown and goes to the listener.
 */
public class ExportHandler implements ActionHandler<ListTask> {
    public static final int REQUEST_CODE_EXPORT_FOLDER = 402;

    private final LanguageHost host;
    private final ActionListener<ListTask> listener;
    private final List<Integer> categoryIds = new ArrayList<>();
    private Uri folder;

    public ExportHandler(LanguageHost host, ActionListener<ListTask> listener) {
        this.host = host;
        this.listener = listener;
    }

    /**
     * Asks for the folder the categories with the given ids are exported to.
     */
    public void export(List<Integer> ids) {
        categoryIds.clear();
        categoryIds.addAll(ids);
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        host.startActivityForResult(intent, REQUEST_CODE_EXPORT_FOLDER);
    }

    /**
     * The folder may be written: the export dialog opens for it.
     */
    public static void onPermissionGranted(ExportHandler handler) {
        new ExportWordsDialog(handler.host, BackupRequest.EXPORT)
                .setSelectedIds(handler.categoryIds)
                .setFilter(new UriInfoReader(handler.host).getDriveFileInfo(handler.folder))
                .setListener(new ResultForwarder(handler))
                .show();
    }

    /**
     * The export dialog closed with this result.
     */
    public static void notifyListener(ExportHandler handler, ListTask result) {
        handler.onResult(result);
        handler.listener.onResult(result);
    }

    /**
     * Shows an export that was not written.
     */
    @Override
    public void onResult(ListTask result) {
        if (result.getResultType() == PurchaseResult2.ERROR) {
            MessageDialogs.INSTANCE.showErrorDialog(host.getActivity(), R.string.dialog_export_file_wrong, result);
        }
    }

    /**
     * A chosen folder is kept (the backup folder's access stays) and the export goes on; with none
     * chosen nothing happens.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE_EXPORT_FOLDER) {
            return false;
        }
        Uri uri = intent == null ? null : intent.getData();
        if (resultCode == Activity.RESULT_OK && uri != null) {
            UriStore.INSTANCE.takePermission(uri, false);
            BackupPaths.setPath(BackupRequest.EXPORT, uri);
            folder = uri;
            new OwnerRunnable(this).run();
        }
        return true;
    }
}
