/*
 * Base row model whose public checked flag the check adapters toggle and count.
 */
package app.adapters;

public class CheckableItem {
    public Boolean checked = false;

    public CheckableItem(boolean isChecked) {
        this.checked = isChecked;
    }
}
