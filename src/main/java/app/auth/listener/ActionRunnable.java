/*
 * Adapts a Kotlin Function0 to an RxJava Action, so that run hands it to
 * ObservableValue.forwardComplete when a stream completes.
 */
package app.auth.listener;

public final class ActionRunnable implements io.reactivex.functions.Action {

    public final kotlin.jvm.functions.Function0 action;

    public ActionRunnable(kotlin.jvm.functions.Function0 action) {
        super();
        this.action = action;
    }

    @Override  // io.reactivex.functions.Action
    public final void run() {
        ObservableValue.forwardComplete(this.action);
    }
}
