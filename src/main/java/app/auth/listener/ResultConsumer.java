/*
 * Adapts a Kotlin callback to an RxJava Consumer that casts each received object to Disposable and
 * passes it to ObservableValue.forwardSubscribe with the callback.
 */
package app.auth.listener;

import kotlin.jvm.functions.Function1;

public final class ResultConsumer implements io.reactivex.functions.Consumer {

    public final Function1 callback;

    public ResultConsumer(Function1 callback) {
        super();
        this.callback = callback;
    }

    @Override  // io.reactivex.functions.Consumer
    public final void accept(Object subscription) {
        ObservableValue.forwardSubscribe(this.callback, ((io.reactivex.disposables.Disposable)subscription));
    }
}
