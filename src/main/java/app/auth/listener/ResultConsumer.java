package app.auth.listener;

import kotlin.c0.c.l_2;

/**
 * Passes the subscription to ObservableValue.forwardSubscribe; an argument of another type fails
 * the cast.
 */
public final class ResultConsumer implements e.c.d.d_2 {

    public final l_2 callback;

    public ResultConsumer(l_2 callback) {
        super();
        this.callback = callback;
    }

    @Override  // e.c.d.d_2
    public final void a(Object subscription) {
        ObservableValue.forwardSubscribe(this.callback, ((e.c.c.a)subscription));
    }
}
