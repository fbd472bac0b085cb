/*
 * Singleton ObjectEncoder that casts the context to ObjectEncoderContext and hands it, with the
 * value, to JsonDataEncoderBuilder.access$3800. Any Throwable raised is passed through rethrow$,
 * which throws it unchanged, so checked exceptions escape without a throws clause.
 */
package com.google.firebase.encoders.json;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class a implements ObjectEncoder {

    public static final a a = new a();

    private a() {
    }

    @Override
    public final void a(Object value, Object context) {
        try {
            JsonDataEncoderBuilder.access$3800(value, (ObjectEncoderContext) context);
            throw null;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
