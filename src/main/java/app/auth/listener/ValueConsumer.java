package app.auth.listener;

import kotlin.c0.c.l_2;

/**
 * Passes each emitted value to ObservableValue.forwardChange along with the stored callback.
 */
public final class ValueConsumer implements e.c.d.d_2 {

    public final l_2 callback;

    public ValueConsumer(l_2 callback) {
        super();
        this.callback = callback;
    }

    @Override  // e.c.d.d_2
    public final void a(Object value) {
        ObservableValue.forwardChange(this.callback, value);
    }
}
