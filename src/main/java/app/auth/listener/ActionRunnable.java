package app.auth.listener;

/**
 * When run, hands the stored action to ObservableValue.forwardComplete.
 */
public final class ActionRunnable implements e.c.d.a {

    public final kotlin.c0.c.a action;

    public ActionRunnable(kotlin.c0.c.a action) {
        super();
        this.action = action;
    }

    @Override  // e.c.d.a
    public final void run() {
        ObservableValue.forwardComplete(this.action);
    }
}
