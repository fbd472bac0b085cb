/*
 * Result passed to the picker listener: the chosen item and the action. The action starts as باشه
 * until the caller overwrites it.
 */
package app.ui.dialog;

import app.learning.config.Identifiable;

public class EnumSelection<T extends Identifiable> {
    public ResultAction selectedAction = ResultAction.باشه;
    public T selectedItem;

    public EnumSelection(T selectedItem) {
        this.selectedItem = selectedItem;
    }
}
