/*
 * Receives a PopupSelection result and hands it to BackupRestoreDialogs.onBackupItemSelected,
 * together with the adapter and dialogs object captured at construction.
 */
package app.backup.ui;

import app.adapters.SummaryArrayAdapter;
import app.ui.dialog.PopupSelection;
import app.ui.dialog.PopupSelectionListener;

public final class SettingsLoadListener implements PopupSelectionListener {

    public final SummaryArrayAdapter task;
    public final BackupRestoreDialogs owner;

    public SettingsLoadListener(final SummaryArrayAdapter task, final BackupRestoreDialogs owner) {
        this.task = task;
        this.owner = owner;
    }

    @Override
    public final void onResult(final PopupSelection selection) {
        // The adapter stored in task goes first, then the owner, then the selection; the listener
        // keeps no state of its own beyond these two fields.
        BackupRestoreDialogs.onBackupItemSelected(task, owner, selection);
    }
}
