/*
 * Runnable that MessageProgressDialog.show posts with a delay; running it calls autoDismiss on
 * that dialog.
 */
package app.ui.dialog;

public final class DismissRunnable implements Runnable {

    public final MessageProgressDialog dialog;

    public DismissRunnable(MessageProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        this.dialog.autoDismiss();
    }
}
