/*
 * Sectioned list adapter that shows five kinds of rows: word rows, expanded and folded section
 * headers, group rows with learning progress, and ad rows. Every row lookup goes through getRow,
 * which lets ViewHolderFactory normalize the row. getItemViewType and createHolder also defer to
 * that factory, while createView inflates one layout per type and bindView dispatches to one bind
 * method per type. Header icons change a section's hideItems flag through the row click listeners,
 * group rows report clicks to the PositionListener, and speak icons pass a chosen card to the
 * Speakable listener. setSideEnabled and setHighlightWarnings only affect rows bound after they
 * are called, because the flags are read at fill time.
 */
package app.tts.ui.holder;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;

import app.flash.interlan.R;

import app.adapters.CheckableItem;
import app.adapters.ClassicCategoryHolder;
import app.adapters.PositionListener;
import app.words.adapter.ItemSubtitles;
import app.words.adapter.SectionedAdapter;
import app.backup2.AppSettings;
import app.model.Card;
import app.model.Description;
import app.model.Lesson;
import app.dialogs.TextFormatHelper;
import app.dialogs.TextHelper;
import app.setup.contract.Speakable;
import app.filter.Item;
import app.filter.Slot;
import app.util.CommonUtils;
import app.util.Logger2;

import com.syladex.flashcards.main.LanguageHost;
import com.syladex.fc.statistic.model.StatisticItem;
import com.syladex.fc.statistic.model.WordStatistic;

import java.util.ArrayList;
import java.util.List;

public class WordListAdapter extends SectionedAdapter<CheckableItem, HeaderItem> {
    private LanguageHost activity = null;
    /**
     * Receives the card picked by a speak icon, through selectCard.
     */
    private Speakable selectionListener;
    /**
     * Receives group-row clicks, except when the row's progress bar is in disable mode.
     */
    private PositionListener itemClickListener;
    /**
     * These two side flags decide whether each column's speak icon is shown and whether selectCard
     * resolves a card; setSideEnabled sets them together.
     */
    private boolean firstSideEnabled = false;
    private boolean secondSideEnabled = false;
    /**
     * When set, word text that fails TextHelper's unbracketed check is highlighted with the
     * theme's warning color.
     */
    private boolean highlightWarnings = false;

    /**
     * Creates holders, maps rows to view types and normalizes rows; it is built in the constructor
     * from the host's activity.
     */
    private ViewHolderFactory rowHelper = null;

    public WordListAdapter(LanguageHost activity, OnRowClickListener onRowClickListener, PositionListener itemClickListener, Speakable selectionListener) {
        super(activity, onRowClickListener);
        this.activity = activity;
        this.selectionListener = selectionListener;
        this.itemClickListener = itemClickListener;
        rowHelper = new ViewHolderFactory(activity.getActivity());
    }

    /**
     * Clicking an expanded header (type 1) sets the section's hideItems to true; any other row
     * type, such as a folded header (type 2), sets it to false. The outer row listener is told
     * first, and then the whole list is redrawn.
     */
    private void toggleFirstColumn(Row row, View view) {
        sections.get(row.sectionIndex).hideItems = row.type == 1 ? true : false;
        if (this.listener != null) {
            this.listener.onRowClick(asAdapter(), row);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Has the same effect as toggleFirstColumn; this one serves the icon on expanded headers.
     */
    private void toggleSecondColumn(Row row, View view) {
        sections.get(row.sectionIndex).hideItems = row.type == 1 ? true : false;
        if (this.listener != null) {
            this.listener.onRowClick(asAdapter(), row);
        }
        this.notifyDataSetChanged();
    }

    /**
     * A progress bar in disable mode, which bindClassicBase sets when the group has no words in
     * the NORMAL exclusion mode, swallows the click.
     */
    private void notifyItemClicked(ClassicCategoryHolder holder, WordListAdapter adapter, int position, View view) {
        if (!holder.progressBar.getDisableMode()) {
            if (itemClickListener != null) {
                itemClickListener.onItemAction(adapter, position);
            }
        }
    }

    /**
     * Only rows of type 4 attach an ad; the row item must then be a TitledWordRowItem, whose label
     * decides whether the banner is shown.
     */
    private void bindAdRow(Object viewHolder, Row row, int position) {
        AdBannerHolder holder = ((AdBannerHolder) viewHolder);
        if (row.type != 4) {
            Logger2.warn("rowType should be TYPE_AD_ITEM");
        } else {
            holder.attachAd((TitledWordRowItem) row.item);
        }
    }

    /**
     * Folded headers get a FirstRowClickListener, so a click on their icon goes to
     * toggleFirstColumn.
     */
    private void bindFoldedHeader(Object viewHolder, Row row, int position) {
        SectionHeaderHolder holder = ((SectionHeaderHolder) viewHolder);
        holder.iconView.
                setOnClickListener(new FirstRowClickListener(this, row));

        if (row.type != 1 && row.type != 2) {
            Logger2.error("rowType should be TYPE_FOLDER_HEADER", new Exception());
        } else {
            fillFoldedHeader(holder, position);
        }
    }

    /**
     * The count text is written only when the normalized row is a folded header (type 2); for
     * example, a section with 12 items shows "12". A missing section entry throws inside the try
     * and is only logged.
     */
    private void fillFoldedHeader(SectionHeaderHolder holder, int position) {
        Row headerRow = getRow(position);
        try {
            if (headerRow.type == 2) {
                int count = itemsBySection.get(headerRow.sectionIndex).size();
                holder.countView.setText("" + count);
            }
        } catch (Exception ex) {
            Logger2.error("fillFoldedSectionHeaderHolder", ex);
        }
    }

    /**
     * Expanded headers route icon clicks through SecondRowClickListener to toggleSecondColumn.
     */
    private void bindHeader(Object viewHolder, Row row, int position) {
        SectionHeaderHolder holder = ((SectionHeaderHolder) viewHolder);
        holder.iconView.setOnClickListener(new SecondRowClickListener(this, row));

        if (row.type != 1 && row.type != 2) {
            Logger2.error("rowType should be TYPE_HEADER", new Exception());
        } else {
            fillSectionHeader(holder, position);
        }
    }

    /**
     * Word rows must be type 0; any other type is logged and the row is left unbound.
     */
    private void bindItem(Object viewHolder, Row row, int position) {
        WordRowViewHolder holder = ((WordRowViewHolder) viewHolder);
        if (row.type != 0) {
            Logger2.warn("rowType should be TYPE_ITEM");
        } else {
            fillWordRow(holder, position);
        }
    }

    /**
     * Works like fillFoldedHeader for expanded headers: the count is written only when the row is
     * type 1.
     */
    private void fillSectionHeader(SectionHeaderHolder holder, int position) {
        Row headerRow = getRow(position);
        try {
            if (headerRow.type == 1) {
                int count = itemsBySection.get(headerRow.sectionIndex).size();
                holder.countView.setText("" + count);
            }
        } catch (Exception ex) {
            Logger2.error("fillSectionHeaderHolder", ex);
        }
    }

    /**
     * Fills a group row from its SelectionPresenter: the name, average progress, word counts per
     * learning stage, today's Leitner count, status icons and subtitle.
     */
    private void bindClassicBase(Object viewHolder, Row row, int position) {
        SelectionPresenter viewData = (SelectionPresenter) row.item;
        ClassicCategoryHolder holder = ((ClassicCategoryHolder) viewHolder);

        holder.categoryName.setText(viewData.selection.getLangName(Slot.FIRST.flip(viewData.selected)));
        // The average is truncated, so 67.9 shows as 67.
        int progress = (int) viewData.selection.getAverage();
        holder.progressBar.setProgress(progress);
        holder.progressBar.setWordStatistics(
                viewData.selection.getCountByStage(WordStatistic.LearnStage.NEW_WORDS),
                viewData.selection.getCountByStage(WordStatistic.LearnStage.GAME_LEARNING),
                viewData.selection.getCountByStage(WordStatistic.LearnStage.LEITNER_LEARNING),
                viewData.selection.getCountByStage(WordStatistic.LearnStage.HAVE_LEARNED)
        );

        holder.progressBar.setLeitnerNeedToLearnWord(viewData.selection.
                getDayCount(CommonUtils.INSTANCE.getCurrentDate()));

        // A group with zero NORMAL words puts the bar in disable mode, which notifyItemClicked
        // checks before it reports a click.
        boolean disableMode = viewData.selection.
                getCountByExclusion(WordStatistic.ExclusionMode.NORMAL) == 0 ? true : false;
        holder.progressBar.setDisableMode(disableMode);

        // The listener captures this bind's position. The adapter is passed twice: once as the
        // container that handles the click and once as the adapter given to the PositionListener.
        holder.progressBar.
                setOnClickListener(new ClassicBaseClickListener(this, holder, this, position)
                );
        // The new-group marker shows when the creation date falls after the date that CommonUtils
        // returns for -1 days.
        boolean newBaseStatus = CommonUtils.INSTANCE.getDateAfterDays(-1).
                before(viewData.selection.getCreationDate());
        boolean imageIndexStatus = viewData.hasSelectedItem();
        Description base = viewData.selection;
        // The sub-category icon needs a non-null selection with at least one child.
        boolean subCategoryIndexStatus = base == null || base.getChildren().size() <= 0 ? false : true;
        int hiddenWordCount = viewData.createView().getCountFor(WordStatistic.ExclusionMode.EXCLUDED_FROM_LEARNING);

        holder.newBase.setVisibility(newBaseStatus ? View.VISIBLE : View.INVISIBLE);
        holder.imageIndex.setVisibility(imageIndexStatus ? View.VISIBLE : View.GONE);
        holder.subCategoryIndex.setVisibility(subCategoryIndexStatus ? View.VISIBLE : View.GONE);
        holder.hiddenWordsIndex.setVisibility(hiddenWordCount > 0 ? View.VISIBLE : View.GONE);
        // The hidden-word number is written only when it is positive; when it is zero the whole
        // index view is gone, so its old text is never seen.
        if (hiddenWordCount > 0) {
            holder.hiddenWordsNumber.setText(String.valueOf(hiddenWordCount));
        }

        holder.categorySize.setText(ItemSubtitles.formatSubtitle(getContext(), viewData.createView()));

        // Groups in the first section show their progress bar at full opacity; groups in later
        // sections hide the bar and take their section header's alpha.
        if (row.sectionIndex > 0) {
            holder.progressBar.setVisibility(View.INVISIBLE);
            if (holder.mainLayout != null) {
                holder.mainLayout.setAlpha(sections.get(row.sectionIndex).alpha);
            }
        } else {
            holder.progressBar.setVisibility(View.VISIBLE);
            if (holder.mainLayout != null) {
                holder.mainLayout.setAlpha(1.0f);
            }
        }
    }

    /**
     * Fills both columns of a word row by looping over the slots, then sets the first column's
     * status views, the speak icons and the row padding. Any exception is logged, which can leave
     * the row partly filled.
     */
    private void fillWordRow(WordRowViewHolder holder, int position) {
        Row row = getRow(position);
        try {
            if (row.type == 0) {
                WordRowItem item = (WordRowItem) row.item;

                boolean sortWithGenders = AppSettings.
                        getInstance().getBoolean(AppSettings.PreferenceKey.SORT_WITH_GENDERS);

                boolean hasDescription = false;
                // hasDescription becomes true if any non-native column shows a transcription or a
                // sample.
                for (Slot slot : Slot.values()) {
                    // slot.flip(item.selected) chooses the card for each column, so the swap flag
                    // given to addWordRow decides which card goes into which column.
                    Card card = item.rowView.getCardFor(slot.flip(item.selected));
                    Item type = card.getLangType();
                    Item otherType = item.rowView.getSelection().getOtherItem(type);

                    SpannableString name = new SpannableString(card.getFirstText());

                    // Highlighting needs all three conditions: the adapter flag,
                    // TextHelper.shouldSkipCheck for this language pair, and unbracketed text in
                    // the name.
                    if (highlightWarnings && TextHelper.shouldSkipCheck(type, otherType) && TextHelper.hasUnbracketed(name, true)) {
                        int highlightLight = CommonUtils.INSTANCE.
                                getThemeAttrData(getContext(), R.attr.colorForWarningBackground);
                        TextHelper.highlightUnbracketed(name, highlightLight, true);
                    }

                    // Gender styling and the hiding of native fields are applied to the name,
                    // including any highlight spans already added.
                    boolean hideNative = TextFormatHelper.isNativeFieldsHidden(type);
                    CharSequence formatted = TextFormatHelper.
                            styleGenderNames(name, card.getTags(), hideNative, type, sortWithGenders);

                    WordRowViewHolder.ColumnViewHolder columnHolder = holder.columnHolders.get(slot);
                    if (columnHolder != null) {
                        columnHolder.wordView.setText(formatted);

                        // Native-language columns get no transcription or sample and do not count
                        // toward hasDescription.
                        if (!TextFormatHelper.isNativeLanguageField(type)) {
                            // The card's transcription fills the transcription view, and its
                            // sample fills the sample view.
                            String transcription = item.rowView.getCardFor(slot.flip(item.selected)).getTranscription();
                            String sample = item.rowView.getCardFor(slot.flip(item.selected)).getSample();
                            columnHolder.transcriptionView.setVisibility(CommonUtils.INSTANCE.isEmpty(transcription) ? View.GONE : View.VISIBLE);
                            columnHolder.sampleView.setVisibility(CommonUtils.INSTANCE.isEmpty(sample) ? View.GONE : View.VISIBLE);
                            // A transcription "abc" is shown as "[abc]".
                            if (!CommonUtils.INSTANCE.isEmpty(transcription)) {
                                columnHolder.transcriptionView.setText("[" + transcription + "]");
                            }
                            hasDescription = hasDescription || (!(CommonUtils.INSTANCE.isEmpty(transcription) && CommonUtils.INSTANCE.isEmpty(sample)));

                            // The sample is wrapped in typographic quotation marks.
                            if (!CommonUtils.INSTANCE.isEmpty(sample)) {
                                columnHolder.sampleView.setText("\u201c" + sample + "\u201e");
                            }
                        }

                        if (columnHolder.container != null) {
                            // Word rows fade the same way as group rows: sections after the first
                            // use their header's alpha.
                            if (row.sectionIndex > 0) {
                                columnHolder.container.setAlpha(sections.get(row.sectionIndex).alpha);
                            } else {
                                columnHolder.container.setAlpha(1.0f);
                            }
                        }
                    }
                }

                WordRowViewHolder.ColumnViewHolder firstColumn = holder.columnHolders.get(Slot.FIRST);

                // Only the first column has the index, progress and box views, and each one is
                // null-checked before use.
                if (firstColumn.indexIcon != null) {
                    boolean hideSelIcon = !item.rowView.isSelected();
                    firstColumn.indexIcon.setVisibility(hideSelIcon ? View.GONE : View.VISIBLE);
                }

                if (firstColumn.learnedProgress != null) {
                    // Learned progress shows only for NORMAL words; a rate of 0.456 becomes 45
                    // after scaling and truncation.
                    boolean isVisibleSr = item.rowView.getState().getWordType().
                            equals(WordStatistic.ExclusionMode.NORMAL);
                    if (isVisibleSr) {
                        firstColumn.learnedProgress.setProgress((int) (item.rowView.getState().getRate() * 100));
                    }
                    firstColumn.learnedProgress.setVisibility(isVisibleSr ? View.VISIBLE : View.INVISIBLE);
                }

                // Box label rules: an enabled status hides the label unless the word is being
                // learned, in which case a symbol is shown; a hidden status hides it; otherwise
                // the status order is shown, so order 3 appears as "3".
                if (firstColumn.boxView != null) {
                    WordStatistic statistic = (item.rowView).getState();
                    StatisticItem statisticItem = statistic.getLearnStatus();

                    firstColumn.boxView.setVisibility(View.VISIBLE);
                    if (statisticItem.isEnabled()) {
                        firstColumn.boxView.setText("");
                        firstColumn.boxView.setVisibility(View.GONE);
                        if (statistic.getProgressState().equals(WordStatistic.LearnState.IS_LEARNING)) {
                            firstColumn.boxView.setText("\u2668");
                            firstColumn.boxView.setVisibility(View.VISIBLE);
                        }
                    } else if (statisticItem.isHidden()) {
                        firstColumn.boxView.setText("");
                        firstColumn.boxView.setVisibility(View.GONE);
                    } else {
                        firstColumn.boxView.setText("" + statisticItem.getOrder());
                    }
                }

                ImageView firstSay = firstColumn.sayIcon;
                ImageView secondSay = holder.columnHolders.get(Slot.SECOND).sayIcon;

                // A speak icon shows only while its side is enabled, and only then gets a listener.
                if (firstSay != null) {
                    firstSay.setVisibility(firstSideEnabled ? View.VISIBLE : View.GONE);
                    if (firstSideEnabled) {
                        firstSay.setOnClickListener(new FirstSideClickListener(this, item));
                    }
                }
                if (secondSay != null) {
                    secondSay.setVisibility(secondSideEnabled ? View.VISIBLE : View.GONE);
                    if (secondSideEnabled) {
                        secondSay.setOnClickListener(new SecondSideClickListener(this, item));
                    }
                }

                // Rows with a transcription or a sample get 3 dp of top padding and 5 dp of bottom
                // padding.
                if (hasDescription) {
                    holder.wordRowLayout.setPadding(
                            0,
                            CommonUtils.INSTANCE.dpToPx(3.0f),
                            0,
                            CommonUtils.INSTANCE.dpToPx(5.0f));
                }
            }
        } catch (Exception ex) {
            Logger2.error("fillViewHolder", ex);
        }
    }

    /**
     * The card is looked up only when the first side is enabled, or when the second side is
     * enabled and the click came from Slot.SECOND; otherwise null is passed. Both lookups use the
     * same slot flip. For example, with only the second side enabled, a SECOND click yields its
     * card and a FIRST click yields null.
     */
    protected void selectCard(WordRowItem item, Slot type) {
        if (selectionListener != null) {
            Card front = null;
            if (firstSideEnabled) {
                front = item.rowView.getCardFor(type.flip(item.selected));
            }
            Card card = front;
            if (secondSideEnabled && type.equals(Slot.SECOND)) {
                card = item.rowView.getCardFor(type.flip(item.selected));
            }
            selectionListener.onLanguageSelected(card, false);
        }
    }

    public void setHighlightWarnings(boolean value) {
        highlightWarnings = value;
    }

    public void setSideEnabled(boolean first, boolean second) {
        firstSideEnabled = first;
        secondSideEnabled = second;
    }

    @Override
    public View createView(int viewType) {
        // View types 0 to 4 map to the word, header, folded header, group and ad layouts; any
        // other type returns null. Views are inflated without a parent.
        View view = null;
        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.item_words_list, null);
                break;
            case 1:
                view = inflater.inflate(R.layout.item_header_words_list, null);
                break;
            case 2:
                view = inflater.inflate(R.layout.item_folded_header_words_list, null);
                break;
            case 3:
                view = inflater.inflate(R.layout.item_classic_base, null);
                break;
            case 4:
                view = inflater.inflate(R.layout.item_ad_words_list, null);
                break;
        }
        return view;
    }

    @Override
    public Object createHolder(View itemView, int type) {
        return rowHelper.createViewHolder(itemView, type);
    }

    @Override
    public void bindView(Object viewHolder, int viewType, int position) {
        // Each bind method checks the row's type against the one it expects and logs a mismatch
        // instead of binding.
        Row row = getRow(position);

        switch (viewType) {
            case 0:
                bindItem(viewHolder, row, position);
                break;
            case 1:
                bindHeader(viewHolder, row, position);
                break;
            case 2:
                bindFoldedHeader(viewHolder, row, position);
                break;
            case 3:
                bindClassicBase(viewHolder, row, position);
                break;
            case 4:
                bindAdRow(viewHolder, row, position);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is decided by ViewHolderFactory from the normalized row; it is not read
        // from row.type here.
        Row row = getRow(position);
        return rowHelper.getItemViewType(row);
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount() + 2;
    }

    Context getContext() {
        return this.context;
    }

    @Override
    public Row getRow(int position) {
        // Every lookup in this adapter passes through normalizeItemType, so the bind and fill
        // methods, getWordView and getGroupAt all see the normalized row.
        Row row = super.getRow(position);
        return rowHelper.normalizeItemType(row);
    }

    /**
     * typeStudying becomes HeaderItem's collapsed argument, and collapsed becomes its folded
     * argument. The method returns addSection's result.
     */
    public int addHeader(String name, float alpha, boolean typeStudying, boolean collapsed) {
        return addSection(new HeaderItem(name, alpha, typeStudying, collapsed));
    }

    public boolean addGroup(int sectionIndex, Description wordSource, boolean swapped, boolean selectable) {
        return addItem(sectionIndex, new SelectionPresenter(wordSource, swapped, selectable));
    }

    /**
     * The swapped flag is stored in WordRowItem.selected, where it later decides column order in
     * fillWordRow and selectCard.
     */
    public boolean addWordRow(int sectionIndex, Lesson entity, boolean swapped, boolean selectable) {
        return addItem(sectionIndex, new WordRowItem(entity, swapped, selectable));
    }

    WordListAdapter asAdapter() {
        return this;
    }

    public void handleFirstClick(Row row2, View view) {
        toggleFirstColumn(row2, view);
    }

    public void handleSecondClick(Row row2, View view) {
        toggleSecondColumn(row2, view);
    }

    public void handleItemClick(ClassicCategoryHolder holder, WordListAdapter adapter, int position, View view) {
        notifyItemClicked(holder, adapter, position, view);
    }

    /**
     * Collects checked word rows in the order getCheckedItems returns them, keeping only those
     * with a lesson. A TitledWordRowItem passes the instanceof test, but its constructor leaves
     * rowView null.
     */
    public List<WordRowItem> getWordRows() {
        List<WordRowItem> collection = new ArrayList<>();
        List<CheckableItem> values = getCheckedItems();
        for (CheckableItem value : values) {
            if (value instanceof WordRowItem) {
                WordRowItem wordItem = (WordRowItem) value;
                if (wordItem.rowView != null) {
                    collection.add(wordItem);
                }
            }
        }
        return collection;
    }

    /**
     * Collects checked group rows in the order getCheckedItems returns them.
     */
    public List<SelectionPresenter> getGroupRows() {
        List<SelectionPresenter> collection = new ArrayList<>();
        List<CheckableItem> values = getCheckedItems();
        for (CheckableItem value : values) {
            if (value instanceof SelectionPresenter) {
                SelectionPresenter groupItem = (SelectionPresenter) value;
                collection.add(groupItem);
            }
        }
        return collection;
    }

    /**
     * Returns null for any row that is not a word row (type 0).
     */
    public Lesson getWordView(int position) {
        Row row = getRow(position);
        return row.type == 0 ? ((WordRowItem) row.item).rowView : null;
    }

    /**
     * Returns null unless the row is a group row (type 3).
     */
    public Description getGroupAt(int position) {
        Row row = getRow(position);
        return row.type == 3 ? ((SelectionPresenter) row.item).selection : null;
    }
}
