/*
 * Keeps an on/off state per StatisticKind for a group of toggle buttons found in an Activity by
 * view id, seeded from a caller's initial-state map and pushed to the buttons with their change
 * handlers detached. A user toggle passes through a guard: it is accepted only if it does not
 * uncheck the group's last checked kind and the listener reports the kind as enabled; otherwise
 * the button is flipped back. An accepted toggle updates the state map and hands the whole live
 * map to the listener. setListener should be called before the user can toggle, because the guard
 * asks the listener whether a kind is enabled.
 */
package com.syladex.fc.statistic;

import android.app.Activity;
import android.view.View;

import com.syladex.fc.controls.NiceCheckedButton;

import java.util.EnumMap;
import java.util.Map;

public class CheckedButtonGroup {

    private Activity activity;
    /**
     * Kind-to-view-id map used by addButton; it must contain every kind passed there, since a
     * missing id unboxes null and throws.
     */
    private Map<StatisticKind, Integer> buttonIds;
    private Map<StatisticKind, Boolean> initialStates;
    /**
     * buttons and states only hold kinds passed to addButton, so countChecked and the sync loops
     * see just this group.
     */
    private EnumMap<StatisticKind, NiceCheckedButton> buttons = new EnumMap<>(StatisticKind.class);
    private EnumMap<StatisticKind, Boolean> states = new EnumMap<>(StatisticKind.class);
    private TabManager.TabListener listener;

    public CheckedButtonGroup(Activity activity, Map<StatisticKind, Integer> buttonIds, Map<StatisticKind, Boolean> initialStates) {
        this.activity = activity;
        this.buttonIds = buttonIds;
        this.initialStates = initialStates;
    }

    /**
     * Looks the view up, copies the kind's initial state into states, then re-syncs every added
     * button, not only the new one, and attaches the guarded handler; returns this so calls can be
     * chained.
     */
    public CheckedButtonGroup addButton(final StatisticKind kind) {
        NiceCheckedButton button = (NiceCheckedButton)activity.findViewById(buttonIds.get(kind));
        buttons.put(kind, button);
        states.put(kind, initialStates.get(kind));
        syncButtons();
        if (button != null) {
            button.setOnCheckedChangeListener(new NiceCheckedButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(View button, boolean isChecked) {
                    NiceCheckedButton checkedButton = (NiceCheckedButton)button;
                    // The handler detaches itself so the reverting setChecked below cannot
                    // re-enter it, then restores itself afterwards.
                    NiceCheckedButton.OnCheckedChangeListener listener = checkedButton.getOnCheckedChangeListener();
                    checkedButton.setOnCheckedChangeListener(null);
                    boolean changed = false;
                    // countChecked reads states before this change: with two kinds checked,
                    // unchecking one sees 2 and is accepted; with one checked, unchecking it sees
                    // 1 and is reverted. Checking a kind always passes this part, but any change
                    // is refused when the kind is not enabled.
                    if ((isChecked || countChecked() != 1) && CheckedButtonGroup.this.listener.isKindEnabled(kind)) {
                        CheckedButtonGroup.this.states.put(kind, isChecked);
                        changed = true;
                    } else
                    { // the last checked button was unchecked, or the kind is not enabled
                        // The widget has already toggled by the time this runs, so flipping
                        // isChecked restores its previous state.
                        checkedButton.setChecked(!checkedButton.isChecked());
                    }
                    checkedButton.setOnCheckedChangeListener(listener);
                    if (changed && CheckedButtonGroup.this.listener != null) {
                        // The live states map is passed, not a copy.
                        CheckedButtonGroup.this.listener.onKindsChanged(states);
                    }
                }
            });
        }
        return this;
    }

    /**
     * Returns the live map, so anything the caller changes in it also changes this group.
     */
    public Map<StatisticKind, Boolean> getStates() {
        return states;
    }

    /**
     * Counts true values over all enum constants and skips kinds this group does not hold.
     */
    protected int countChecked() {
        int checked = 0;
        for (StatisticKind kind : StatisticKind.values()) {
            if(states.containsKey(kind)) {
                checked  += (states.get(kind) ? 1 : 0);
            }
        }
        return checked;
    }

    /**
     * Calls the listener once per added button with the same states map, detaching that button's
     * handler for the duration so setChecked calls made meanwhile on it skip the guard; an empty
     * group makes no call.
     */
    public void notifyChanged() {
        for (StatisticKind kind : buttons.keySet()) {
            NiceCheckedButton checkedButton = buttons.get(kind);
            NiceCheckedButton.OnCheckedChangeListener listener = checkedButton.getOnCheckedChangeListener();
            checkedButton.setOnCheckedChangeListener(null);
            if (this.listener != null) {
                this.listener.onKindsChanged(states);
            }
            checkedButton.setOnCheckedChangeListener(listener);
        }
    }

    public void setListener(TabManager.TabListener listener) {
        this.listener = listener;
    }

    /**
     * Applies states to every button with its handler detached, so a programmatic setChecked is
     * not treated as a user toggle.
     */
    protected void syncButtons() {
        for (StatisticKind kind : buttons.keySet()) {
            NiceCheckedButton checkedButton = buttons.get(kind);
            NiceCheckedButton.OnCheckedChangeListener listener = checkedButton.getOnCheckedChangeListener();
            checkedButton.setOnCheckedChangeListener(null);
            checkedButton.setChecked(states.get(kind));
            checkedButton.setOnCheckedChangeListener(listener);
        }
    }
}
