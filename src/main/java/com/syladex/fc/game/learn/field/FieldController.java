/*
 * Drives a fixed set of toggle buttons, each found in an activity by resource id, binds one card
 * to each button per round, and turns check changes into listener calls. Call setActivity first to
 * look up and prepare the buttons, then bindItems for each new set of cards; reset or another
 * setActivity drops everything. Checking a bound button unchecks the others and reports its card
 * as removed, and unchecking reports it as added. The updating flag keeps the controller's own
 * setChecked calls from being reported. After a round, the show and uncheck methods act on the
 * buttons that are checked and enabled.
 */
package com.syladex.fc.game.learn.field;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

import app.backup2.AppSettings;
import app.flash.interlan.R;
import app.model.Card;
import app.util.Logger2;

import com.syladex.fc.game.learn.controls.togglebutton.AnimatedToggleButton;
import com.syladex.fc.game.learn.controls.togglebutton.CustomToggleButton;
import com.syladex.fc.game.learn.controls.togglebutton.ModifierToggleButton;
import com.syladex.fc.game.learn.field.layout.VisualizationType;
import com.syladex.fc.game.learn.listener.ResultListener;
import com.syladex.fc.game.learn.animation.CardBinder.CardField;
import com.syladex.fc.game.learn.animation.CardBinder.CardValues;
import com.syladex.fc.game.learn.view.LearnBaseView;
import com.syladex.fc.statistic.model.ExerciseType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FieldController {
    private final List<ModifierToggleButton> buttons = new ArrayList<ModifierToggleButton>();
    /**
     * Maps each bound card to its button. Only bindItems fills it, and it turns a check event back
     * into a card, so a button with no entry produces no listener call.
     */
    private final Map<Card, ModifierToggleButton> buttonsByItem = new HashMap<Card, ModifierToggleButton>();
    private final Set<ResultListener<Card>> listeners = new HashSet<ResultListener<Card>>();
    /**
     * Resource ids copied at construction; their order fixes the order of the buttons and so which
     * item index lands on which button.
     */
    private final List<Integer> buttonIds = new ArrayList<Integer>();
    /**
     * Set while the controller changes checked states itself, so onButtonChecked ignores the
     * callbacks those changes fire.
     */
    private volatile boolean updating = false;
    private LearnBaseView view;

    /**
     * Shared by all instances: the duration loaded by the first call is reused by every later call
     * from any controller.
     */
    private static final AnimationDurationCache durationCache = new AnimationDurationCache();

    public FieldController(final List<Integer> buttonIds) {
        this.buttonIds.addAll(buttonIds);
    }

    /**
     * Releases every button and empties both the button list and the card map, so setActivity must
     * run again before any button is driven.
     */
    private void clearButtons() {
        for (ModifierToggleButton button : this.buttons) {
            button.release();
        }
        this.buttons.clear();
        this.buttonsByItem.clear();
        removeCheckListeners();
    }

    /**
     * Linear search of the map by value; it returns null for an unbound button, which makes
     * onButtonChecked skip the event.
     */
    private Card findItemForButton(final ModifierToggleButton button) {
        for (Card item : this.buttonsByItem.keySet()) {
            if (this.buttonsByItem.get(item).equals(button)) {
                return item;
            }
        }
        return null;
    }

    private void removeCheckListeners() {
        for (ModifierToggleButton button : this.buttons) {
            if (button != null) {
                button.setOnCheckedChangeListener(null);
            }
        }
    }

    /**
     * The text and image are applied later, on the button's UI thread, while the checked state set
     * in bindItems changes at once.
     */
    private void postButtonUpdate(ModifierToggleButton button, CardValues item, boolean showButton) {
        button.post(new ButtonUpdater(item, button, showButton));
    }

    private void attachCheckListeners() {
        for (ModifierToggleButton button : this.buttons) {
            if (button != null) {
                button.setOnCheckedChangeListener(this.checkListener);
            }
        }
    }

    /**
     * Must precede bindItems. It looks up each configured id in the activity, in id order. Any
     * exception is logged and swallowed, which can leave the setup only partly done.
     */
    public void setActivity(final Activity activity, final LearnBaseView view) {
        this.view = view;
        try {
            clearButtons();
            // Read once here, so later changes to the setting reach the buttons only through
            // another setActivity call.
            final int indexOfModifier = AppSettings.getInstance().getModifierIndex();
            for (Integer id : this.buttonIds) {
                ModifierToggleButton button = (ModifierToggleButton)activity.findViewById(id);
                buttons.add(button);
                if (button instanceof AnimatedToggleButton) {
                    ((AnimatedToggleButton)button).setAnimation(R.anim.hide_animation);
                }
            }
            attachCheckListeners();
            for (ModifierToggleButton button : this.buttons) {
                button.setEnabled(true);
                button.setVisibility(View.VISIBLE);
                button.setFieldVisualizationType(getVisualizationType());
                button.setModifierIndex(indexOfModifier);
            }
        } catch (Exception e) {
            Logger2.error("error setActivity ", e);
        }
    }

    public void addListener(final ResultListener<Card> listener) {
        synchronized (this.listeners) {
            this.listeners.add(listener);
        }
    }

    public void reset() {
        clearButtons();
    }

    /**
     * Disables clicks only on buttons that currently hold a card; unbound buttons keep their
     * state.
     */
    public void refreshButtons() {
        Iterator<Map.Entry<Card, ModifierToggleButton>> iterator = this.buttonsByItem.entrySet().iterator();
        Map.Entry<Card, ModifierToggleButton> entry;
        while (iterator.hasNext() == true) {
            entry = iterator.next();
            entry.getValue().disableClick();
        }
    }

    /**
     * Counterpart of refreshButtons: re-enables clicks on bound buttons only.
     */
    public void resetButtonStates() {
        Iterator<Map.Entry<Card, ModifierToggleButton>> iterator = this.buttonsByItem.entrySet().iterator();
        Map.Entry<Card, ModifierToggleButton> entry;
        while (iterator.hasNext() == true) {
            entry = iterator.next();
            entry.getValue().enableClick();
        }
    }

    /**
     * Returns twice the length of the hide animation, e.g. 600 ms for a 300 ms animation.
     */
    public long getAnimationDuration(Context context) {
        return durationCache.getDuration(context);
    }

    /**
     * Counts the configured ids, not the buttons found. It is the most items bindItems can show,
     * and it is valid even before setActivity.
     */
    public int getButtonCount() {
        return this.buttonIds.size();
    }

    /**
     * A read-only view over the live list, so it reflects later setActivity or reset calls.
     */
    public List<ModifierToggleButton> getButtons() {
        return Collections.unmodifiableList(this.buttons);
    }

    /**
     * Falls back to TEXT_IMAGE when no view is set or when the view's statistics have no PAIR_IT
     * entry.
     */
    protected VisualizationType getVisualizationType() {
        VisualizationType result = VisualizationType.TEXT_IMAGE;

        if (this.view != null) {
            Map<ExerciseType, VisualizationType> hash = this.view.getWordStatistics();
            if (hash.containsKey(ExerciseType.PAIR_IT)) {
                result = this.view.getWordStatistics().get(ExerciseType.PAIR_IT);
            }
        }

        return result;
    }

    /**
     * Re-reads the visualization type for each button and redraws it, so changes in the view's
     * statistics show without rebinding.
     */
    public void refreshVisualization() {
        for (ModifierToggleButton view : this.buttons) {
            view.setFieldVisualizationType(getVisualizationType());
            view.refresh();
        }
    }

    /**
     * The setChecked(false) calls on the other buttons re-enter this method, but the updating flag
     * makes them return early. Listeners therefore hear only about the button whose change started
     * the call.
     */
    protected void onButtonChecked(final CustomToggleButton buttonView, boolean isChecked) {
        // ignore changes caused by our own setChecked calls
        if (this.updating == true) {
            return;
        }
        try {
            this.updating = true;
            final Card item = findItemForButton((ModifierToggleButton)buttonView);
            if (item != null) {
                if (isChecked == true) {
                    for (ModifierToggleButton button : this.buttons) {
                        if (!button.equals(buttonView)) {
                            button.setChecked(false);
                        }
                    }
                    Iterator<ResultListener<Card>> iter = this.listeners.iterator();
                    while (iter.hasNext()) {
                        iter.next().onItemRemoved(item);
                    }
                } else {
                    Iterator<ResultListener<Card>> iter = this.listeners.iterator();
                    while (iter.hasNext()) {
                        iter.next().onItemAdded(item);
                    }
                }
            }
        } finally {
            this.updating = false;
        }
    }

    /**
     * Marks only buttons that are both checked and enabled; the others keep their current state.
     */
    public void showRightAnswers() {
        for (ModifierToggleButton button : this.buttons) {
            if (button.isChecked() && button.isEnabled()) {
                button.setButtonState(CustomToggleButton.ButtonState.RIGHT_PRESSED);
            }
        }
    }

    /**
     * Same selection rule as showRightAnswers, applying the wrong-answer state instead.
     */
    public void showWrongAnswers() {
        for (ModifierToggleButton button : this.buttons) {
            if (button.isChecked() && button.isEnabled()) {
                button.setButtonState(CustomToggleButton.ButtonState.WRONG_PRESSED);
            }
        }
    }

    public void removeListener(final ResultListener<Card> listener) {
        synchronized (this.listeners) {
            this.listeners.remove(listener);
        }
    }

    /**
     * Does nothing for a card that is not bound; the visibility change is posted rather than
     * applied at once.
     */
    public void hideButtonFor(final Card item) {
        final ModifierToggleButton button = this.buttonsByItem.get(item);
        if (button != null) {
            LearnBaseView.postVisibility(button, View.INVISIBLE);
        }
    }

    /**
     * Runs with the updating flag clear, so any check-change callback these calls fire reaches
     * onButtonChecked and its listeners.
     */
    public void uncheckAll() {
        for (ModifierToggleButton button : buttons) {
            if (button.isChecked() && button.isEnabled()) {
                button.setChecked(false);
            }
        }
    }

    /**
     * A single shared listener instance, so removeCheckListeners and attachCheckListeners can
     * detach it from every button and restore it.
     */
    private final CustomToggleButton.OnCheckedChangeListener checkListener
                = new CustomToggleButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final CustomToggleButton buttonView, boolean isChecked) {
            onButtonChecked(buttonView, isChecked);
        }
    };

    /**
     * Binds by index. With 4 buttons and 3 items, buttons 0 to 2 get a card and are shown, while
     * button 3 is hidden and left out of the map. Items beyond the button count are ignored. If
     * two items carry the same card, only the later button stays in the map.
     */
    public void bindItems(final List<CardValues> items) {
        this.buttonsByItem.clear();
        try {
            // The flag and the detached listeners together keep the setChecked(false) resets below
            // from being reported as removals or additions.
            this.updating = true;
            removeCheckListeners();
            for (int i = 0; i < this.buttons.size(); i++) {
                final ModifierToggleButton button = this.buttons.get(i);
                if (button != null) {
                    if (i < items.size()) {
                        CardValues item = items.get(i);
                        this.postButtonUpdate(button, item, true);
                        button.setChecked(false);
                        this.buttonsByItem.put((Card) item.getObject(CardField.IWORD), button);
                    } else {
                        LearnBaseView.postVisibility(button, View.INVISIBLE);
                    }
                }
            }
            attachCheckListeners();
        } finally {
            this.updating = false;
        }
    }

    /**
     * Lazily caches an animation length, with -1 meaning not loaded yet.
     */
    static class AnimationDurationCache {
        private volatile long duration = -1;

        long getDuration(Context context) {
            if (this.duration == -1) {
                synchronized (AnimationDurationCache.class) {
                    duration = 2 * AnimationUtils.loadAnimation(context, R.anim.hide_animation).getDuration();
                }
            }
            return this.duration;
        }
    }
}
