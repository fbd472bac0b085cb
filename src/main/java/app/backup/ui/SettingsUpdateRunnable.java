/*
 * Carries an import result into a Runnable so that, when it runs,
 * BackupRestoreDialogs.showRestoreResult receives that result and the captured owner; both fields
 * are fixed at construction.
 */
package app.backup.ui;

import app.importer.api.Importer;

public final class SettingsUpdateRunnable implements Runnable {

    public final Importer.ImportResult result;
    public final BackupRestoreDialogs owner;

    public SettingsUpdateRunnable(final Importer.ImportResult result, final BackupRestoreDialogs owner) {
        this.result = result;
        this.owner = owner;
    }

    @Override
    public final void run() {
        BackupRestoreDialogs.showRestoreResult(result, owner);
    }
}
