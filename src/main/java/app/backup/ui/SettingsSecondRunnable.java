/*
 * When run, calls BackupRestoreDialogs.showLoadingDialog on the owner captured at construction; it
 * holds no other state.
 */
package app.backup.ui;

public final class SettingsSecondRunnable implements Runnable {

    public final BackupRestoreDialogs owner;

    public SettingsSecondRunnable(final BackupRestoreDialogs owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        BackupRestoreDialogs.showLoadingDialog(owner);
    }
}
