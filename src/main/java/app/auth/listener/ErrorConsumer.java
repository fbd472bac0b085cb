/*
 * Adapts a Kotlin callback to an RxJava Consumer that casts each received error to Throwable and
 * passes it to ObservableValue.forwardError.
 */
package app.auth.listener;

import kotlin.jvm.functions.Function1;

public final class ErrorConsumer implements io.reactivex.functions.Consumer {

    public final Function1 callback;

    public ErrorConsumer(Function1 callback) {
        super();
        this.callback = callback;
    }

    @Override  // io.reactivex.functions.Consumer
    public final void accept(Object error) {
        ObservableValue.forwardError(this.callback, ((Throwable)error));
    }
}
