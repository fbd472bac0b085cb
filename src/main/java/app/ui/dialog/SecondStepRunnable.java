/*
 * Runnable that, when run, calls DialogPresenter.invokeShow on the presenter it holds.
 */
package app.ui.dialog;

public final class SecondStepRunnable implements Runnable {
    public final DialogPresenter step;

    public SecondStepRunnable(DialogPresenter step) {
        this.step = step;
    }

    @Override
    public final void run() {
        DialogPresenter.invokeShow(step);
    }
}
