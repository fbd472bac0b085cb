package app.ui.dialog;

import app.tts.Value;

/**
 * item is null when the dialog closed without an entry being picked.
 */
public class DialogResult {
    public Value item;
    public DialogResult2 choice;

    public DialogResult(Value item, DialogResult2 choice) {
        this.choice = choice;
        this.item = item;
    }
}
