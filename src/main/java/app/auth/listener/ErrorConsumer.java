package app.auth.listener;

import kotlin.c0.c.l_2;

/**
 * Passes each error to ObservableValue.forwardError; the value must be a Throwable or the cast
 * throws.
 */
public final class ErrorConsumer implements e.c.d.d_2 {

    public final l_2 callback;

    public ErrorConsumer(l_2 callback) {
        super();
        this.callback = callback;
    }

    @Override  // e.c.d.d_2
    public final void a(Object error) {
        ObservableValue.forwardError(this.callback, ((Throwable)error));
    }
}
