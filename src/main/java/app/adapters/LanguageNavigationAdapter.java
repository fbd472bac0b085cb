/*
 * List adapter that shows language pairs as two text columns and marks one pair as selected in
 * bold. The constructor wraps each given pair in its own PairSelection with the swap flag applied
 * and adds it unselected. addLanguage and selectLanguage move the selected position, which
 * bindView reads to choose the typeface. Rows and holders come from the base check adapter, which
 * creates LanguageViewHolder by reflection.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.flash.interlan.R;

import app.dialogs.TextFormatHelper;

import app.filter.Item;
import app.filter.PairSelection;
import app.filter.Selection2;
import app.filter.Slot;

import app.util.CommonUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LanguageNavigationAdapter extends BaseCheckAdapter<LanguageNavigationAdapter.LanguageItem, LanguageNavigationAdapter.LanguageViewHolder> {
    /**
     * Row model holding one pair; its checked flag starts false.
     */
    static class LanguageItem extends CheckableItem {
        Selection2 pair;

        public LanguageItem(Selection2 pair) {
            super(false);
            this.pair = pair;
        }
    }

    /**
     * -1 until a pair is selected, so until then no row is bold.
     */
    private Integer selectedPosition;
    private Typeface boldTypeface;
    private Typeface lightTypeface;
    /**
     * Private copy of the caller's set, so later changes to that set don't reach it.
     */
    private Set<Item> initialWords;

    static class LanguageViewHolder implements ViewHolder {
        View rootView = null;
        TextView firstText = null;
        TextView secondText = null;
        ImageView firstTtsIcon = null;
        ImageView secondTtsIcon = null;

        /**
         * No-argument constructor used by the base adapter's reflective newInstance.
         */
        public LanguageViewHolder() {
            super();
        }

        @Override
        public void bind(View view, int position) {
            this.rootView = view;
            this.firstText = (TextView) this.rootView.findViewById(R.id.textview_first_language);
            this.secondText = (TextView) this.rootView.findViewById(R.id.textview_second_language);
            this.firstTtsIcon = (ImageView) this.rootView.findViewById(R.id.imageview_first_language_tts_support);
            this.secondTtsIcon = (ImageView) this.rootView.findViewById(R.id.imageview_second_language_tts_support);
        }
    }

    public LanguageNavigationAdapter(Context context, List<Selection2> languages, Set<Item> initialWords, boolean switched)
            throws ClassNotFoundException {
        super(context, LanguageViewHolder.class.getName(), R.layout.item_language_navigation);
        this.selectedPosition = -1;
        this.boldTypeface = Typeface.create("sans-serif-light", Typeface.BOLD);
        this.lightTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
        this.initialWords = new HashSet<>();
        this.initialWords.addAll(initialWords);
        if (!CommonUtils.INSTANCE.isCollectionEmpty(languages)) {
            for (Selection2 pair : languages) {
                // The swap flag is set on this new PairSelection, not on the pair passed in.
                Selection2 item = new PairSelection(pair);
                item.setSwapped(switched);
                this.addLanguage(item, false);
            }
        }
    }

    @Override
    protected void bindView(int rowPosition, ViewHolder holder) {
        LanguageViewHolder langHolder = (LanguageViewHolder) holder;
        LanguageItem item = this.getItem(rowPosition);
        Selection2 pair = item.pair;
        langHolder.firstText.setText(TextFormatHelper.buildWord(pair, Slot.FIRST, false));
        langHolder.secondText.setText(TextFormatHelper.buildWord(pair, Slot.SECOND, false));
        langHolder.firstText.setTypeface(rowPosition == selectedPosition.intValue() ? boldTypeface : lightTypeface);
        langHolder.secondText.setTypeface(rowPosition == selectedPosition.intValue() ? boldTypeface : lightTypeface);

        // Both TTS icons are hidden on every bind, whatever the pair.
        langHolder.firstTtsIcon.setVisibility(View.GONE);
        langHolder.secondTtsIcon.setVisibility(View.GONE);
    }

    public void addLanguage(Selection2 pair, boolean isSelected) {
        // addItem returns the new row's index, e.g. 0 for the first pair, and that index becomes
        // the selection when isSelected is true.
        int pos = this.addItem(new LanguageItem(pair));
        if (isSelected) {
            selectedPosition = pos;
        }
    }

    public void selectLanguage(Selection2 pair) {
        // Scans every row, so the last matching pair wins; with no match the previous selection
        // stays.
        for (int i = 0; i < this.getCount(); i++) {
            LanguageItem item = this.getItem(i);
            if (item != null && item.pair.containsBoth(pair.getSelectedItem(), pair.getUnselectedItem())) {
                selectedPosition = i;
            }
        }
    }
}
