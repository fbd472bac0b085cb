/*
 * Checkable list item that wraps one lesson for a word row. It keeps the swap flag and, when the
 * lesson's parent is a Description, that Description's language pair marked with the same swap
 * flag.
 */
package app.tts.ui.holder;

import app.adapters.CheckableItem;
import app.model.Description;
import app.model.Lesson;
import app.filter.Selection2;

public class WordRowItem extends CheckableItem {
    public boolean selected;
    public Lesson rowView;
    public Selection2 state;

    protected WordRowItem(boolean selectable) {
        super(selectable);
    }
    public WordRowItem(Lesson wordRow, boolean swapped, boolean selectable) {
        super(selectable);
        this.selected = swapped;
        this.rowView = wordRow;
        state = null;
        // state stays null for lessons whose parent is not a Description.
        if (wordRow.getParent() != null && wordRow.getParent() instanceof Description) {
            state = ((Description)wordRow.getParent()).getLanguagePair();
            state.setSwapped(swapped);
        }
    }
}
