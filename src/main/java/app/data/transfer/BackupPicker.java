/*
 * Opens the system folder-tree picker under request code 401. When its result comes back, the
 * picker keeps a lasting grant to the chosen folder and hands a FileTask to its listener.
 */
package app.data.transfer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.backup2.BackupRequest;
import app.backup2.UriStore;
import app.ui.dialog.PurchaseResult2;

import com.syladex.flashcards.main.ActivityHost;

import transfer.task.FileTask;

/**
 * Lets the user choose the backup folder with the system's folder picker and keeps the app's
 * access to it. The listener gets باشه with the folder, or لغو when none was chosen.
 */
public class BackupPicker implements ActionHandler<FileTask> {
    public static final int REQUEST_CODE_PICK_FOLDER = 401;

    private final ActivityHost host;
    private final ActionListener<FileTask> listener;

    public BackupPicker(ActivityHost host, ActionListener<FileTask> listener) {
        this.host = host;
        this.listener = listener;
    }

    public void start() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // The persistable flag is what lets takePermission keep access to the folder after the app
        // restarts.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        host.startActivityForResult(intent, REQUEST_CODE_PICK_FOLDER);
    }

    @Override
    public void onResult(FileTask result) {
        listener.onResult(result);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Returning false for other request codes lets the host offer the result to other
        // handlers.
        if (requestCode != REQUEST_CODE_PICK_FOLDER) {
            return false;
        }
        Uri folder = intent == null ? null : intent.getData();
        if (resultCode == Activity.RESULT_OK && folder != null) {
            UriStore.INSTANCE.takePermission(folder, true);
            onResult(new FileTask(PurchaseResult2.باشه, BackupRequest.BACKUP, folder, null));
        } else {
            // A cancelled picker or an empty intent is reported as لغو with Uri.EMPTY, not null.
            onResult(new FileTask(PurchaseResult2.لغو, BackupRequest.BACKUP, Uri.EMPTY, null));
        }
        // Returns true even on cancel, because the request was this picker's.
        return true;
    }
}
