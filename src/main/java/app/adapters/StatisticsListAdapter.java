/*
 * Abstract BaseCheckAdapter of StatisticsItem rows shown through ClassicCategoryHolder views. It
 * adds statistic rows built from a Description and a language Slot, or text-only message rows, and
 * reports whether any message row is present.
 */
package app.adapters;

import android.content.Context;

import app.filter.Slot;
import app.model.Description;

public abstract class StatisticsListAdapter extends BaseCheckAdapter<StatisticsItem, ClassicCategoryHolder> {
	
	public StatisticsListAdapter(
								Context context, 
			                    String viewHolderClassName,
			                    int layoutResId
			                    ) throws ClassNotFoundException {
		super(context, viewHolderClassName, layoutResId);
	}
	
	/**
	 * isChildren goes to the StatisticsItem's bulleted flag and ischecked to its checked state.
	 */
	public void addStatistic(Description description, Slot label, boolean ischecked, boolean isChildren) {
		addItem(new StatisticsItem(description, label, isChildren, ischecked));
	}
	
	public void addMessage(CharSequence message) {
		addItem(new StatisticsItem(message));
	}

	public boolean hasMessageItem() {
		// Stops at the first row with text; statistic rows never carry text, so only message rows
		// added with non-empty text count.
		for (StatisticsItem item : getItems()) {
			if (item.hasText()) {
				return true;
			}
		}
		return false;
	}
}
