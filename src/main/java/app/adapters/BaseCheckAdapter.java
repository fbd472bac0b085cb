/*
 * Base list adapter that keeps an in-memory list of checkable rows and draws them through view
 * holders created by reflection. Subclasses supply bindView. getView inflates the layout for a new
 * row, creates a holder from the class named at construction, binds it and stores it in the row's
 * tag, then calls bindView for both new and recycled rows. Checked state lives on the items, so
 * the check helpers work on the same list that getItem and sort use.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.util.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class BaseCheckAdapter<T extends CheckableItem, V extends ViewHolder> extends BaseAdapter {
    private Context context = null;
    private final List<T> items = new ArrayList<>();
    private int layoutId = -1;
    private ViewGroup parent = null;
    /**
     * Loaded once by name; getView creates an instance of it for every newly inflated row.
     */
    private Class<?> viewHolderClass;
    private Comparator<T> comparator = null;

    /**
     * Class.forName throws ClassNotFoundException here if the holder name is wrong; without a
     * comparator, sort leaves the order unchanged.
     */
    public BaseCheckAdapter(Context context, String className, int layoutId) throws ClassNotFoundException {
        super();
        this.context = context;
        viewHolderClass = Class.forName(className);
        this.layoutId = layoutId;
    }

    public BaseCheckAdapter(Context context, Comparator<T> comparator, String className, int layoutId) throws ClassNotFoundException {
        super();
        this.context = context;
        this.comparator = comparator;
        viewHolderClass = Class.forName(className);
        this.layoutId = layoutId;
    }

    /**
     * Returns the index the item landed at, e.g. 2 when the list already held two items.
     */
    public int addItem(T item) {
        int result = items.size();
        items.add(item);
        return result;
    }

    public void clear() {
        items.clear();
    }

    public void uncheckAll() {
        for (T model : this.getItems()) {
            model.checked = false;
        }
    }

    protected abstract void bindView(int rowPosition, ViewHolder holder);

    protected final Context getContext() {
        return this.context;
    }

    @Override
    public final T getItem(int position) {
        // Positions out of range, including negative ones, give null instead of throwing.
        return (position >= 0 && position < items.size()) ? items.get(position) : null;
    }

    /**
     * Returns the backing list itself, so subclasses can replace rows in place with set.
     */
    public final List<T> getItems() {
        return items;
    }

    public int countChecked() {
        int sum = 0;
        for (T model : this.getItems()) {
            sum += (model.checked ? 1 : 0);
        }

        return sum;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int rowPosition, View convertView, ViewGroup parent) {
        this.parent = parent;
        ViewHolder holder = null;
        View rowView = convertView;

        try {
            if (rowView != null) {
                holder = (ViewHolder) rowView.getTag();
            } else {
                rowView = this.inflateItemView(context, parent);
                // Needs an accessible no-argument constructor; a failure here is caught below.
                holder = (ViewHolder) viewHolderClass.newInstance();
                holder.bind(rowView, rowPosition);
                this.onHolderCreated(rowPosition, holder);
                rowView.setTag(holder);
            }

            this.bindView(rowPosition, holder);
        } catch (Exception exc) {
            // Any failure while inflating, creating or binding is only logged; the row view is
            // still returned, possibly unbound or null.
            Logger2.error("error: ", exc);
        }

        return rowView;
    }

    private View inflateItemView(Context context, ViewGroup parent) {
        LayoutInflater vi = LayoutInflater.from(context);
        View v = vi.inflate(this.layoutId, parent, false);
        return v;
    }

    /**
     * Hook run once per newly created holder, before its first bindView.
     */
    protected void onHolderCreated(int rowPosition, ViewHolder holder) {
    }

    public List<Integer> getCheckedPositions() {
        List<T> list = this.getItems();
        List<Integer> result = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).checked) {
                result.add(i);
            }
        }

        // Indices come out ascending; e.g. checked flags false, true, true give [1, 2]. The
        // returned list cannot be modified.
        return Collections.unmodifiableList(result);
    }

    public void setChecked(int position, boolean isChecked) {
        T model = this.getItem(position);
        if (model != null) {
            model.checked = isChecked;
        }
    }

    /**
     * Sorts the backing list in place with a stable sort; it does not notify observers.
     */
    public void sort() {
        if (this.comparator != null) {
            Collections.sort(this.items, this.comparator);
        }
    }

}
