/*
 * Mutable pair of a Value and a ResultAction; SortTypeDialog passes a null Value on cancel.
 */
package app.ui.dialog;

import app.tts.Value;

public class DialogResult {
    public Value item;
    public ResultAction choice;

    public DialogResult(Value item, ResultAction choice) {
        this.choice = choice;
        this.item = item;
    }
}
