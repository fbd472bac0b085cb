/*
 * Adapts a Kotlin callback to an RxJava Consumer that passes each emitted value, uncast, to
 * ObservableValue.forwardChange with the callback.
 */
package app.auth.listener;

import kotlin.jvm.functions.Function1;

public final class ValueConsumer implements io.reactivex.functions.Consumer {

    public final Function1 callback;

    public ValueConsumer(Function1 callback) {
        super();
        this.callback = callback;
    }

    @Override  // io.reactivex.functions.Consumer
    public final void accept(Object value) {
        ObservableValue.forwardChange(this.callback, value);
    }
}
