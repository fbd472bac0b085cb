/*
 * Abstract StatisticsListAdapter that also keeps the ListView and PositionListener model passed to
 * its constructor. Before delegating row building to the superclass, getView records the parent it
 * was given.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public abstract class ListAdapter extends StatisticsListAdapter {
	private ListView listView;
	
	protected PositionListener<ListAdapter> model;
	
	ViewGroup parent2 = null;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Overwritten on each getView call, so parent2 holds the parent from the most recent row,
		// and is null until the first row is built.
		this.parent2 = parent;
		return super.getView(position, convertView, parent);
	}
	
	private final List<Integer> selectedIds = new ArrayList<>();

	
	public ListAdapter(
						ListView listView, 
						Context context, 
						String viewHolderClassName,
			            int layoutResId, 
			            PositionListener<ListAdapter> model) throws ClassNotFoundException {
		super(context, viewHolderClassName, layoutResId);
		this.model = model;
		this.listView = listView;
	}
	
}
