/*
 * Lists selectable game modes on top of BaseCheckAdapter; each mode has an icon, a tint color, a
 * title, an optional description and a typed value. Callers append modes with addMode and later
 * read the value of a picked row with getValue, which returns null for out-of-range positions.
 * getView builds a row, tags it with its ModeViewHolder and fills it through bindView.
 * flashWarning later reads that tag back to blink the row's summary text, using a ValueAnimator
 * whose frames TextColorUpdater applies. Every row reports itself as enabled.
 */
package app.adapters;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import app.flash.interlan.R;
import app.util.CommonUtils;
import app.util.Logger2;

public class GameModeAdapter<TYPE> extends BaseCheckAdapter<GameModeAdapter.ModeItem, GameModeAdapter.ModeViewHolder> {

    /**
     * Every ModeItem starts unchecked, because the constructor passes false to the base class; the
     * constructor never sets hideIcon, so the icon shows unless hideIcon is changed afterwards.
     */
    static class ModeItem<TYPE> extends CheckableItem {
        int iconRes = -1;
        int color = -1;
        CharSequence name;
        CharSequence description;
        TYPE value;
        boolean enabled = true;
        boolean hideIcon = false;
        
        public ModeItem(int iconRed, int color, TYPE value, CharSequence name, CharSequence description, boolean manualViewEnabled) {
            super(false);
            this.iconRes = iconRed;
            this.color = color;
            this.name = name;
            this.description = description;
            this.value = value;
            this.enabled = manualViewEnabled;
        }
    }

    /**
     * Holds the views of one item_game_mode row, looked up by id in bind; getView passes the row
     * position as viewType, and the lookups do not use it.
     */
    static class ModeViewHolder implements ViewHolder {
        View itemView;
        LinearLayout container;
        ImageView icon;
        TextView title;
        TextView summary;

        @Override
        public void bind(View view, int viewType) {
            this.itemView = view;
            container = (LinearLayout) view.findViewById(R.id.linearlayout_item_game);
            icon = (ImageView) this.itemView.findViewById(R.id.imageview_game_mode);
            title = (TextView) this.itemView.findViewById(R.id.textview_game_name);
            summary = (TextView) this.itemView.findViewById(R.id.textview_summary);
        }
    }

    public GameModeAdapter(Context context) throws ClassNotFoundException {
        super(context, ModeViewHolder.class.getName(), R.layout.item_game_mode);
    }

    private View inflateItemView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_game_mode, parent, false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            // A new row is inflated on every call, so any convertView passed in is replaced rather
            // than reused, and each row gets its own holder.
            convertView = inflateItemView(this.getContext(), parent);
            ModeViewHolder holder = new ModeViewHolder();
            holder.bind(convertView, position);
            onHolderCreated(position, holder);
            // The holder is stored as the row's tag so flashWarning can recover it from the row
            // view alone.
            convertView.setTag(holder);
            bindView(position, holder);
        } catch (Exception error) {
            Logger2.logError(error.getMessage(), error);
        }
        return convertView;
    }

    @Override
    protected void bindView(int position, ViewHolder holder1) {
        ModeViewHolder holder = (ModeViewHolder) holder1;
        ModeItem item = getItem(position);
        if (item != null) {
            // INVISIBLE rather than GONE keeps the icon's space, so the title sits in the same
            // place as on rows that show an icon.
            if (item.hideIcon) {
                holder.icon.setVisibility(View.INVISIBLE);
            } else {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(item.iconRes);
                ImageViewCompat.setImageTintList(holder.icon, ColorStateList.valueOf(item.color));
            }
            holder.title.setText(item.name);
            // Only a null description hides the summary, and GONE collapses its space; an empty
            // but non-null description keeps the summary visible with empty text.
            holder.summary.setVisibility((item.description == null) ? View.GONE : View.VISIBLE);
            if (item.description != null) {
                holder.summary.setText(item.description);
            }
        }
    }

    public void addMode(int iconRes, int color, TYPE value, CharSequence name, CharSequence description, boolean enabled) {
        ModeItem item = new ModeItem<TYPE>(iconRes, color, value, name, description, enabled);
        addItem(item);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    public TYPE getValue(int position) {
        // Positions outside 0..count-1 give null instead of throwing, e.g. position 3 with three
        // modes added returns null.
        if (position >= 0 && position < this.getCount()) {
        	ModeItem item = getItem(position);
            return (TYPE) item.value;
        } else { 
            return null;
        }

    }

    // blinks the summary text between its color and the warning color
    public void flashWarning(int position, View holderView) {
        // Only rows built by getView carry a ModeViewHolder tag, so any other view is ignored.
        if (holderView.getTag() instanceof ModeViewHolder) {
        	ModeItem item = getItem(position);
        	ModeViewHolder holder = (ModeViewHolder)holderView.getTag();
            // Nothing blinks when the summary is hidden or has no text.
            if ((holder.summary.getVisibility() == View.VISIBLE) && (holder.summary.getText().length() != 0)) {
            	Integer textColorFrom = holder.summary.getCurrentTextColor();
                Integer textColorTo = CommonUtils.instance.getThemeAttrData(getContext(), R.attr.colorForWarningText);
                // Runs from the warning color to the current color, so a forward pass ends on the
                // row's normal color.
                ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), textColorTo, textColorFrom);
                colorAnimation.addUpdateListener(new TextColorUpdater(holder));
                
                colorAnimation.setDuration(100);
                // With a 100 ms duration and 6 repeats there are seven passes, about 700 ms in
                // all; under REVERSE, passes 1, 3, 5 and 7 run warning to normal, so the last pass
                // leaves the text in its normal color.
                colorAnimation.setRepeatCount(6);
                colorAnimation.setRepeatMode(ValueAnimator.REVERSE);
                
                colorAnimation.start();
            }
        }
    }

}
