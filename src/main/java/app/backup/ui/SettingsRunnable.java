/*
 * When run, calls BackupRestoreDialogs.dismissProgressDialog on the owner captured at
 * construction; it holds no other state.
 */
package app.backup.ui;

public final class SettingsRunnable implements Runnable {

    public final BackupRestoreDialogs owner;

    public SettingsRunnable(final BackupRestoreDialogs owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        BackupRestoreDialogs.dismissProgressDialog(owner);
    }
}
