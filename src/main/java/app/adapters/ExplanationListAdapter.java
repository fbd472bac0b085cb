/*
 * Adapter for a list of word rows, ordered by rank and then by name, that can swap one word's row
 * for an explanation row for a while. setExplanation replaces each row whose word id matches with
 * a row whose word is the EXPL code and whose translation holds the original word.
 * clearExplanation turns those rows back, and pendingWord tells it whether one is active. bindView
 * draws the label, marker icons, enabled colour and selected background from this state, and
 * disable narrows which rows accept clicks.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import app.flash.interlan.R;

import app.dialogs.TextFormatHelper;

import app.filter.Item;
import app.filter.LanguageCode;
import app.filter.SelectionUtils;

import app.util.CommonUtils;

import java.util.Comparator;

public class ExplanationListAdapter extends BaseCheckAdapter<ExplanationListAdapter.ListItem, LanguageHolder> {
    private static Comparator<ListItem> sortComparator = new Comparator<ListItem>() {
        // An order of 0 means "not set" and sorts after every set order.
        private int orderOf(int value) {
            return value == 0 ? Integer.MAX_VALUE : value;
        }

        // Ranks pass through orderOf, so ranks 3, 0 and 1 sort as 1, then 3, with 0 last.
        private int compareByOrder(Item lhs, Item rhs) {
            int leftOrder = orderOf(lhs.getRank());
            int rightOrder = orderOf(rhs.getRank());
            if (leftOrder < rightOrder) {
                return -1;
            }

            return leftOrder > rightOrder ? 1 : 0;
        }

        @Override
        public int compare(ListItem leftModel, ListItem rightModel) {
            // Null models or null words compare as equal and keep their relative place in a stable
            // sort; equal ranks fall back to name order.
            int answer = 0;
            if (leftModel != null && rightModel != null && leftModel.getWord() != null && rightModel.getWord() != null) {
                answer = compareByOrder(leftModel.getWord(), rightModel.getWord());
                if (answer == 0 && leftModel.getWord().getName() != null && rightModel.getWord().getName() != null) {
                    answer = leftModel.getWord().getName().compareTo(rightModel.getWord().getName());
                }
            }

            return answer;
        }
    };

    /**
     * Once disable sets this, only rows whose own disabled flag is false stay enabled.
     */
    private boolean disabled = false;
    /**
     * Word currently shown as an explanation; null when no explanation is active.
     */
    private Item pendingWord = null;
    /**
     * -1 means no row is highlighted.
     */
    private int selectedPosition = -1;
    /**
     * When false, both marker icons are hidden on every row.
     */
    private boolean showMarkers;

    public ExplanationListAdapter(Context context, int itemLayoutId, boolean showMarkers) throws ClassNotFoundException {
        super(context, sortComparator, LanguageHolder.class.getName(), itemLayoutId);
        this.showMarkers = showMarkers;
    }

    /**
     * Hidden views use INVISIBLE, so they still take up their space in the row layout.
     */
    private void setViewVisible(View view, boolean visibleState) {
        view.setVisibility(visibleState ? View.VISIBLE : View.INVISIBLE);
    }

    public static Comparator<ListItem> getSortComparator() {
        return sortComparator;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return !disabled;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows outside the list count as disabled here, since getItem gives null for them.
        if (disabled) {
            ListItem listItem = getItem(position);
            return listItem != null && !listItem.disabled;
        }

        return true;
    }

    @Override
    protected void bindView(int rowPosition, ViewHolder holder) {
        LanguageHolder typedHolder = (LanguageHolder) holder;
        ListItem listItem = getItem(rowPosition);

        String origin = SelectionUtils.getLabel(listItem.word);
        String name = listItem.getWord().getName();

        // Explanation rows show the explanation text of the original word, held in translation,
        // instead of the label.
        if (listItem.word.getId() == LanguageCode.EXPL.getId()) {
            origin = TextFormatHelper.getExplanation(listItem.translation, false);
        }

        typedHolder.getOriginNameText().setText(origin);
        typedHolder.getNameText().setText(name);
        if (typedHolder.getDefaultCategoryIcon() != null) {
            setViewVisible(typedHolder.getDefaultCategoryIcon(), (this.showMarkers && listItem.isShowFirst()) ? true : false);
        }
        if (typedHolder.getTtsIcon() != null) {
            setViewVisible(typedHolder.getTtsIcon(), (this.showMarkers && listItem.isShowSecond()) ? true : false);
        }

        // The colour comes from a theme attribute, so disabled rows follow the active theme.
        final int textColor = isEnabled(rowPosition) ? R.attr.colorForText : R.attr.colorForDisabledText;
        typedHolder.getOriginNameText().setTextColor(CommonUtils.INSTANCE.getThemeAttrData(getContext(), textColor));

        // Fully transparent by default, so only the selected row gets a coloured background.
        int color = Color.parseColor("#00000000");
        if (this.selectedPosition >= 0 && this.selectedPosition == rowPosition) {
            color = CommonUtils.INSTANCE.getThemeAttrData(getContext(), R.attr.colorForSelection);
        }

        typedHolder.getConstraintLayout().setBackgroundColor(color);
    }

    public void addWord(Item word) {
        this.addWordItem(word, false, false);
    }

    public void addWordItem(Item word, boolean showFirst, boolean showSecond) {
        ListItem model = new ListItem(word, showFirst, showSecond);
        this.addItem(model);
    }

    public void clearExplanation() {
        // Nothing to restore when no explanation is active.
        if (this.pendingWord == null){
            return;
        }

        for(int i = 0;  i < this.getCount(); i++) {
            ListItem listItem = this.getItem(i);
            if (listItem.word.getId() == LanguageCode.EXPL.getId()) {
                // Rebuilding with ListItem(translation) restores the original word but resets
                // checked and both marker flags to false.
                this.getItems().set(i, new ListItem(listItem.translation));
            }
        }

        this.pendingWord = null;
    }

    public void clearSelection() {
        this.selectedPosition = -1;
    }

    public int indexOfWord(Item selectedWord) {
        int answer = -1;

        for(int i = 0; i < this.getCount(); i++) {
            ListItem listItem = this.getItem(i);
            // Matches by reference, not by id, and returns the first match.
            if (listItem.word == selectedWord) {
                return i;
            }
        }

        return answer;
    }

    public void disable() {
        this.disabled = true;
    }

    public void setExplanation(Item word) {
        // Only one explanation is shown at a time, so a previous one is restored first.
        if (this.pendingWord != null) {
            this.clearExplanation();
        }

        this.pendingWord = word;
        for(int i = 0; i < this.getCount(); i++) {
            ListItem listItem = this.getItem(i);
            // Every row with the same id is replaced, and word must not be null. The new row's
            // flags all start false.
            if (listItem.word.getId() == word.getId()) {
                this.getItems().set(i, new ListItem(LanguageCode.EXPL, listItem.word));
            }
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Row model: word is what is shown, translation keeps the original word while the row stands
     * in as an explanation, and disabled is read only after the adapter's disable.
     */
    static public class ListItem extends CheckableItem {
        public Item word = null;
        public Item translation = null;
        public boolean disabled = false;
        public boolean showFirst;
        public boolean showSecond;

        public ListItem(Item word) {
            this(word, false, false);
        }

        public ListItem(Item word, Item translation) {
            super(false);
            this.word = word;
            this.translation = translation;
            this.showFirst = false;
            this.showSecond = false;
        }

        public ListItem(Item word, boolean showFirst, boolean showSecond) {
            super(false);
            this.word = word;
            this.translation = null;
            this.showFirst = showFirst;
            this.showSecond = showSecond;
        }

        public Item getWord() {
            return this.word;
        }

        public boolean isShowFirst() {
            return this.showFirst;
        }

        public boolean isShowSecond() {
            return this.showSecond;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            if (obj == null) {
                return false;
            }

            if (ListItem.class != obj.getClass()) {
                return false;
            }

            ListItem other = (ListItem) obj;
            // Equality looks only at word ids, so two rows for the same word are equal whatever
            // their other fields hold.
            if (this.word.getId() != other.word.getId()) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            int wordHash = 0;
            if (this.word == null) {
                wordHash = 0;
            } else {
                wordHash = this.word.hashCode();
            }
            // The hash comes from the word alone: 31 plus the word's hash code, or 31 when word is
            // null.
            result = 31 * result + wordHash;
            return result;
        }

    }

}
