/*
 * Pairs a display label with a Value; both fields are public and mutable.
 */
package app.ui.dialog;

import app.tts.Value;

public class NamedValue {
    public Value value;
    public String label;

    public NamedValue(String label, Value value) {
        this.value = value;
        this.label = label;
    }
}
