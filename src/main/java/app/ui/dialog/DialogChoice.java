/*
 * Mutable pair holding the ChoiceButton pressed and the Item it applies to.
 */
package app.ui.dialog;

import app.filter.Item;

public class DialogChoice {
    public Item item;
    public ChoiceButton choice;
    public DialogChoice(ChoiceButton choice, Item item) {
        this.choice = choice;
        this.item = item;
    }
}
