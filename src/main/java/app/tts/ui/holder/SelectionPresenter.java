/*
 * Row model wrapping a Description: it takes the description's language pair as state and calls
 * setSwapped on it with the right argument.
 */
package app.tts.ui.holder;

import app.filter.Slot;
import app.model.Description;
import app.model.Lesson;
import app.adapters.StatisticsItem;

public class SelectionPresenter extends WordRowItem {

	public Description selection = null;

	public SelectionPresenter(Description selection, boolean right, boolean flagged) {
		super(flagged);
		this.selected = right;
		this.selection = selection;
		this.state = selection.getLanguagePair();
		state.setSwapped(selected);
	}

	public StatisticsItem createView() {
		// Slot.FIRST.flip(selected) yields SECOND when right was true, otherwise FIRST.
		return new StatisticsItem(selection, Slot.FIRST.flip(selected), false, false);
	}

	// true if any lesson of the selection is selected
	public boolean hasSelectedItem() {
		// A null selection, or one without selected lessons, yields false.
		if (selection != null) {
			for (Lesson fileInfo : selection.getAllLessons()) {
				if (fileInfo.isSelected()) {
					return true;
				}
			}
		}
		return false;
	}
}
