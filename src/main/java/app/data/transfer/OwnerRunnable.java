/*
 * Runnable that, each time it runs, hands its stored ExportHandler to the static
 * ExportHandler.onPermissionGranted.
 */
package app.data.transfer;

public final class OwnerRunnable implements Runnable {
    public final ExportHandler owner;

    public OwnerRunnable(ExportHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ExportHandler.onPermissionGranted(this.owner);
    }
}
