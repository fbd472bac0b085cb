/*
 * Singleton ValueEncoder for booleans. It casts the value to Boolean and the context to
 * ValueEncoderContext and passes both to JsonDataEncoderBuilder.access$4000; any other type fails
 * at the cast.
 */
package com.google.firebase.encoders.json;

import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;

public final class c_2 implements ValueEncoder {

    public static final c_2 a = new c_2();

    private c_2() {
    }

    @Override
    public final void a(Object value, Object context) throws IOException {
        JsonDataEncoderBuilder.access$4000((Boolean) value, (ValueEncoderContext) context);
    }
}
