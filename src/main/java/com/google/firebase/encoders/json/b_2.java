/*
 * Singleton ValueEncoder for strings. It casts the value to String and the context to
 * ValueEncoderContext and passes both to JsonDataEncoderBuilder.access$3900; a non-String value
 * fails at the cast.
 */
package com.google.firebase.encoders.json;

import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;

public final class b_2 implements ValueEncoder {

    public static final b_2 a = new b_2();

    private b_2() {
    }

    @Override
    public final void a(Object value, Object context) throws IOException {
        JsonDataEncoderBuilder.access$3900((String) value, (ValueEncoderContext) context);
    }
}
