/*
 * Two-constant enum whose value DialogChoice stores alongside an Item.
 */
package app.ui.dialog;

public enum ChoiceButton {
    باشه,
    لغو
}
