/*
 * Runnable that, when run, calls DialogPresenter.invokeDismiss on the presenter it was built with.
 */
package app.ui.dialog;

public final class FirstStepRunnable implements Runnable {
    public final DialogPresenter step;

    public FirstStepRunnable(DialogPresenter step) {
        this.step = step;
    }

    @Override
    public final void run() {
        DialogPresenter.invokeDismiss(step);
    }
}
