package com.syladex.fc.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A check box drawn as a box icon with an optional label beside it. A tap anywhere on it toggles
 * the state while it is enabled; the listener hears every change of state, whether from a tap or
 * from setChecked, unless notification is turned off for that call.
 */
public class NiceCheckedButton extends LinearLayout implements Checkable {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(View view, boolean isChecked);
    }

    private final ImageView box;
    private final TextView label;
    private boolean checked = false;
    private OnCheckedChangeListener onCheckedChangeListener = null;

    public NiceCheckedButton(Context context) {
        this(context, null);
    }

    public NiceCheckedButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NiceCheckedButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        box = new ImageView(context);
        label = new TextView(context);
        label.setVisibility(GONE);
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setClickable(true);
        setOnClickListener(new CheckedButtonClickListener(this));
        updateBox();
    }

    /**
     * The click handler: toggles the state, which notifies the listener.
     */
    public void onButtonClick(View view) {
        if (isEnabled()) {
            toggle();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        setChecked(checked, true);
    }

    /**
     * Sets the state; the listener is told of a change only when notify is true.
     */
    public void setChecked(boolean checked, boolean notify) {
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        updateBox();
        if (notify && onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked, true);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        box.setEnabled(enabled);
        label.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }

    /**
     * Shows the label beside the box; an empty text hides it.
     */
    public void setText(CharSequence text) {
        label.setText(text);
        label.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    public OnCheckedChangeListener getOnCheckedChangeListener() {
        return onCheckedChangeListener;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    private void updateBox() {
        box.setImageResource(checked ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
    }
}
