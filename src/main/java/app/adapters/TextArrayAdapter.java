/*
 * Array adapter that shows each item's text in a row layout and in a separate drop-down layout,
 * and marks one chosen row by showing an index label. getView keeps view holders in row tags and
 * localizes the index label once when a row is inflated. setSelectedPosition decides which row
 * shows that label.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.flash.interlan.R;

import app.util.Localizer;

import java.util.List;

public class TextArrayAdapter<T> extends ArrayAdapter<T> {
    private final Context context;
    /**
     * Same list object that is given to the superclass constructor; rows are read from it.
     */
    private List<T> items;
    private int resourceId;
    private int dropDownResourceId;
    /**
     * null until setSelectedPosition is called, so until then no row shows the index label.
     */
    private Integer selectedPosition = null;

    static class TextViewHolder {
        TextView text;
        TextView indexText;
    }

    public TextArrayAdapter(Context context, int layoutId, List<T> values) {
        super(context, layoutId, values);
        this.resourceId = layoutId;
        // With only one layout, list rows and drop-down rows share it.
        this.dropDownResourceId = layoutId;
        this.context = context;
        this.items = values;
    }

    public TextArrayAdapter(Context context, int layoutId, int dropDownItemLayoutId, List<T> values) {
        super(context, layoutId, values);
        this.resourceId = layoutId;
        this.dropDownResourceId = dropDownItemLayoutId;
        this.context = context;
        this.items = values;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View dropDownView = convertView;
        if (dropDownView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dropDownView = inflater.inflate(this.dropDownResourceId, null);
        }

        TextView text = (TextView) dropDownView.findViewById(R.id.tvText);
        T item = this.items.get(position);

        // CharSequence items are set as they are, which keeps any styling; other items use
        // toString.
        if (item instanceof CharSequence) {
            text.setText((CharSequence) item);
        } else {
            text.setText(item.toString());
        }

        return dropDownView;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextViewHolder holder;
        View rowView = convertView;

        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(this.resourceId, parent, false);
            holder = new TextViewHolder();
            holder.text = (TextView) rowView.findViewById(R.id.tvText);
            holder.indexText = (TextView) rowView.findViewById(R.id.textview_index_selected);
            // The index label is optional in the layout; its layout text serves as the key for the
            // localized string, looked up once per inflated row.
            if (holder.indexText != null) {
                String label = holder.indexText.getText().toString();
                label = Localizer.getInstance().getString(label);
                holder.indexText.setText(label);
            }
            rowView.setTag(holder);
        } else {
            holder = (TextViewHolder) rowView.getTag();
        }

        T item = this.items.get(position);
        holder.text.setText(item.toString());

        if (holder.indexText != null) {
            // Reset to GONE first, since a recycled row may have been the selected one.
            holder.indexText.setVisibility(View.GONE);

            // The Integer is unboxed for the comparison, e.g. a selection of 2 shows the label
            // only on row 2.
            if (this.selectedPosition != null && this.selectedPosition == position) {
                holder.indexText.setVisibility(View.VISIBLE);
            }
        }

        return rowView;
    }
}
