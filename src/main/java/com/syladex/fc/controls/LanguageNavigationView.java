/*
 * Shows the selected language pair as two flagged labels, with a direction button and a drop-down
 * arrow. It lets the user pick another pair from a popup list or flip the direction, and reports
 * which control changed to registered listeners. The state is the items list of pairs, which
 * setReversed fills from application preferences, plus selectedIndex into it (-1 means none) and
 * the reversed flag; updateTexts and updateMinWidths redraw the labels from that state. A popup
 * pick or a direction toggle changes the state first and then posts a Target through
 * LanguageNavigationRunnable, while notifyTargetChanged delivers a Target to every listener.
 * setSelection can only match a pair once setReversed has filled items.
 */
package com.syladex.fc.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.filter.Item;
import app.filter.PairSelection;
import app.filter.Selection2;
import app.filter.Slot;
import app.tts.TtsManager;
import app.adapters.LanguageNavigationAdapter;
import app.ui.dialog.PopupListDialog;
import app.ui.dialog.PopupSelection;
import app.ui.dialog.PurchaseResult2;
import app.dialogs.TextFormatHelper;
import app.util.CommonUtils;
import app.util.Logger2;
import app.flash.interlan.R;

import com.syladex.fc.controls.callbacks.OnLanguageSelectedListener;
import com.syladex.flashcards.main.MainApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LanguageNavigationView extends LinearLayout {
    /**
     * Names the control a change came from; getViewFor maps each value except NONE to its child
     * view.
     */
    public enum Target {
        NONE, FIRST_SPINNER, DIRECTION_BUTTON, SECOND_SPINNER;
    }

    private LinearLayout rootLayout;
    private TextView firstLanguageView;
    private TextView secondLanguageView;
    private ImageButton directionButton;
    private ImageView dropDownIndex;

    /**
     * Held in a HashSet, so a listener added twice is notified once, and notification order is
     * unspecified.
     */
    private Set<OnLanguageSelectedListener> listeners = new HashSet<>();

    private boolean reversed = false;
    /**
     * Index into items of the shown pair; -1 means none, and updateTexts and getSelection then do
     * nothing or return null.
     */
    private int selectedIndex = -1;

    /**
     * Owned by this view and refilled only by setReversed; selectedIndex is only meaningful
     * against its current contents.
     */
    private List<Selection2> items = new ArrayList<>();

    /**
     * Passed to buildWordWithFlag for both labels, and also decides the arrow visibility and the
     * popup gravity.
     */
    private boolean fullMode = true;

    private MainApplication application = null;
    /**
     * Supplies the available languages for the popup; it stays null when no MainApplication
     * instance exists at construction.
     */
    private TtsManager settings = null;

    public LanguageNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflates the layout into this view and gives each clickable child a listener object that
     * holds this view. If any lookup fails, the exception is logged and the remaining fields stay
     * null.
     */
    private void init(Context context) {
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.partial_language_navigation_view, this);

            this.rootLayout = findViewById(R.id.linearlayout_root);
            this.firstLanguageView = findViewById(R.id.textview_first_language);
            this.firstLanguageView.setOnClickListener(new LanguageNavigationEditClickListener(this));

            this.secondLanguageView = findViewById(R.id.textview_second_language);
            this.secondLanguageView.setOnClickListener(new LanguageNavigationActionClickListener(this));

            this.directionButton = findViewById(R.id.imagebutton_direction);
            this.directionButton.setOnClickListener(new LanguageNavigationIconClickListener(this));

            this.dropDownIndex = findViewById(R.id.imageview_drop_down_index);
            this.dropDownIndex.setOnClickListener(new LanguageNavigationClickListener(this));

            application = MainApplication.Companion.getInstance();
            if (application != null) {
                settings = application.getPackageInfoHelper();
            }
        } catch (Exception e) {
            Logger2.error("init", e);
        }
    }

    // === CLICK HANDLERS ===

    // Entry points for the click listener classes
    public void onFirstSpinnerClick(View view) { onFirstSpinnerClicked(view); }
    /**
     * The second-spinner and second-language entries both open the popup with SECOND_SPINNER, and
     * the first-spinner entry uses FIRST_SPINNER.
     */
    public void onSecondSpinnerClick(View view) { onSecondSpinnerClicked(view); }
    public void onDirectionClick(View view) { onDirectionClicked(view); }
    public void onSecondLanguageClick(View view) { onSecondLanguageClicked(view); }

    private void onFirstSpinnerClicked(View view) {
        showPopupList(Target.FIRST_SPINNER);
    }

    private void onSecondSpinnerClicked(View view) {
        showPopupList(Target.SECOND_SPINNER);
    }

    private void onDirectionClicked(View view) {
        toggleDirection();
    }

    private void onSecondLanguageClicked(View view) {
        showPopupList(Target.SECOND_SPINNER);
    }

    // === HELPER METHODS ===

    // Entry points for the listener classes
    public void notifyTargetChanged(Target target) { notifyListeners(target); }
    public void handleDialogResult(PopupSelection result) { onDialogResult(result); }

    private void notifyListeners(Target target) {
        for (OnLanguageSelectedListener l : listeners) {
            l.onLanguageSelected(target);
        }
    }

    /**
     * Only a result whose code equals the PurchaseResult2 constant compared here changes the
     * selection; any other code leaves it untouched.
     */
    private void onDialogResult(PopupSelection result) {
        if (result.code.equals(PurchaseResult2.باشه)) {
            int index = result.position;
            selectIndex(index);
        }
    }

    /**
     * Defers the Target to the view's message queue, so it is handled after the current click or
     * dialog callback returns.
     */
    private void postTarget(Target target) {
        this.post(new LanguageNavigationRunnable(this, target));
    }

    /**
     * Flips which language of the pair comes first, redraws both labels, then posts
     * DIRECTION_BUTTON. For example, a pair shown as A then B becomes B then A.
     */
    private void toggleDirection() {
        this.reversed = !this.reversed;
        this.updateTexts();
        this.updateMinWidths();
        this.postTarget(Target.DIRECTION_BUTTON);
    }

    /**
     * Ignores negative indexes and re-selection of the current one. With selectedIndex 2, picking
     * 2 posts nothing, while picking 3 redraws and posts FIRST_SPINNER, whichever label opened the
     * popup.
     */
    private void selectIndex(int index) {
        boolean willChange = (index >= 0) && (this.selectedIndex != index);
        if (willChange) { this.selectedIndex = index; }

        if (willChange) {
            this.updateMinWidths();
            this.updateTexts();

            this.postTarget(Target.FIRST_SPINNER);
        }
    }

    /**
     * getWidth returns the last laid-out width, so before the first layout both are 0. Minimum
     * widths only accumulate: labels 120 and 90 px wide both get minimum 120, and neither later
     * drops below it.
     */
    private void updateMinWidths() {
        if (this.firstLanguageView == null || this.secondLanguageView == null) {
            return;
        }

        int maxWidth = Math.max(this.firstLanguageView.getWidth(), this.secondLanguageView.getWidth());
        this.firstLanguageView.setMinimumWidth(maxWidth);
        this.secondLanguageView.setMinimumWidth(maxWidth);
    }

    /**
     * Builds an adapter over items, the available languages and the direction, and marks the
     * current pair when there is one. The dialog is anchored to this view at 65% width with no
     * dim. Compact mode aligns it to END, or to START for right-to-left text. An exception here is
     * logged, and no popup appears.
     */
    private void showPopupList(Target target) {
        try {
            Set<Item> availableItems = settings.getAvailableLanguages();
            LanguageNavigationAdapter adapter = new LanguageNavigationAdapter(getContext(), this.items, availableItems, this.reversed);

            int index = this.selectedIndex;
            if (index >= 0) {
                Selection2 unsel = this.items.get(index);
                adapter.selectLanguage(unsel);
            }

            PopupListDialog<LanguageNavigationAdapter> dialog = new PopupListDialog<>(
                this.getContext(),
                adapter
            );

            dialog
                    .setAnchor(this)
                    .setWidthRatio(0.65f)
                    .setGravity(this.fullMode ? Gravity.CENTER_HORIZONTAL : (TextFormatHelper.isRightToLeft() ? Gravity.START : Gravity.END))
                    .setShowCloseButton(false)
                    .setDimAmount(0.f)
                    .setListener(new LanguageNavigationChangeListener(this))
                    .show();

        } catch (Exception e) {
            Logger2.error("showPopupListDialog", e);
        }
    }

    /**
     * Leaves the labels as they are when items is empty or nothing is selected.
     */
    private void updateTexts() {
        if (CommonUtils.instance.isCollectionEmpty(this.items)) {
            return;
        }

        int index = this.selectedIndex;
        if (index < 0) {
            return;
        }

        Selection2 unsel = this.items.get(index);
        this.firstLanguageView.setText(
            TextFormatHelper.buildWordWithFlag(unsel, Slot.FIRST, this.reversed, this.fullMode)
        );
        this.secondLanguageView.setText(
            TextFormatHelper.buildWordWithFlag(unsel, Slot.SECOND, this.reversed, this.fullMode)
        );

        // The arrow shows only in full mode with at least two pairs; with a single pair it is GONE
        // because there is nothing to switch to.
        boolean hasEnoughItems = (this.items.size() > 1);
        boolean arrowVisible = this.fullMode & hasEnoughItems;
        this.dropDownIndex.setVisibility(arrowVisible ? View.VISIBLE : View.GONE);
    }

    // === PUBLIC API ===

    public void addListener(OnLanguageSelectedListener listener) {
        this.listeners.add(listener);
    }

    public View getViewFor(Target target) {
        switch (target) {
            case FIRST_SPINNER: return this.firstLanguageView;
            case SECOND_SPINNER: return this.secondLanguageView;
            case DIRECTION_BUTTON: return this.directionButton;
        }
        return null;
    }

    /**
     * Wraps the stored pair in a new PairSelection and sets its swapped flag from the current
     * direction, so callers get the pair in displayed order.
     */
    public Selection2 getSelection() {
        if (CommonUtils.instance.isCollectionEmpty(this.items)) {
            return null;
        }

        int index = this.selectedIndex;
        if (index < 0) {
            return null;
        }

        Selection2 unsel = new PairSelection(this.items.get(index));
        unsel.setSwapped(this.reversed);
        return unsel;
    }

    /**
     * Redraws the labels for the new mode, then equalizes their minimum widths from the current
     * layout widths.
     */
    public void setFullMode(boolean value) {
        this.fullMode = value;

        this.updateTexts();
        this.updateMinWidths();
    }

    /**
     * Scans every pair without stopping, so when several pairs contain both items the last one
     * wins. With no match, selectedIndex becomes -1, updateTexts returns early, and the labels
     * keep their previous text. Listeners are not notified.
     */
    public void setSelection(Selection2 selection) {
        if (CommonUtils.instance.isCollectionEmpty(this.items)) {
            return;
        }

        this.selectedIndex = -1;

        for (int i = 0; i < this.items.size(); i++) {
            Selection2 s = this.items.get(i);
            if (s.containsBoth(selection.getSelectedItem(), selection.getUnselectedItem())) {
                this.selectedIndex = i;
            }
        }

        this.updateTexts();
    }

    /**
     * Reloads the pair list from preferences. selectedIndex is kept unless it lies past the end of
     * the new list, in which case it becomes -1. The labels are not redrawn until the next
     * updateTexts call, for example from setSelection.
     */
    public void setReversed(boolean reversed) {
        this.reversed = reversed;

        this.items.clear();
        this.items.addAll(this.application.getPreferences().getEntries());
        if (this.selectedIndex >= this.items.size()) {
            this.selectedIndex = -1;
        }
    }
}
