/*
 * Shows one category of a dictionary entry as an optional heading followed by one
 * TranslationItemView row per word translation. bind stores the shared store, speech player and
 * Selection2 settings before it creates any row, because addItemView hands those fields to each
 * row. Rows are numbered from 1, and each row is paired by position with an optional Article of
 * sub-translations. Check changes from any row are relayed upward through this view's own
 * listener. getCheckedTranslations merges the selections of all rows into one holder.
 */
package com.syladex.fc.controls.translation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialogs.translation.TranslationDialogTag;
import app.dictionary.Article;
import app.dictionary.Category;
import app.dictionary.Translation;
import app.filter.CategoryType;
import app.filter.Selection2;
import app.flash.interlan.R;
import app.setup.contract.Speakable;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class TranslationCategoryView extends LinearLayout implements OnCheckedTranslationListener {
    private LinearLayout translationsContainer;
    private TextView categoryNameView;
    private Category group = null;
    private Speakable store = null;
    private TranslationDialogTag speechPlayer = null;
    private Selection2 dictionarySettings = null;
    private OnCheckedTranslationListener checkedListener = null;
    /**
     * Reused across calls: getCheckedTranslations clears and refills it, so a result a caller
     * already holds changes on the next call.
     */
    private TranslationListHolder checkedTranslations = new TranslationListHolder();
    private TextView spareLabel = null;
    /**
     * Rows in creation order; getCheckedTranslations walks this list, not the container's
     * children.
     */
    private List<TranslationItemView> itemViews = new ArrayList<TranslationItemView>();

    public TranslationCategoryView(Context context) {
        super(context);
        initViews(context);
    }

    @Override
    public void onCheckedChanged() {
        if (null != this.checkedListener) {
            this.checkedListener.onCheckedChanged();
        }

    }

    /**
     * Does nothing when the layout lacks the container or translation is null. The store, speech
     * player and settings come from fields, so bind must have set them first.
     */
    public void addItemView(int index, Translation translation, Article exampleGroup) {
        if ((null != this.translationsContainer) && (null != translation)) {
            TranslationItemView div = new TranslationItemView(getContext());
            div.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            this.translationsContainer.addView(div);
            this.itemViews.add(div);
            div.bind(index, translation, exampleGroup, this.store, this.speechPlayer, this.dictionarySettings);
            div.setOnCheckedTranslationListener(this);
        }

    }

    /**
     * group must not be null. Row i gets subTranslations[i] only when that list is non-empty and
     * long enough; e.g. three word translations and one sub-translation give rows 1 to 3, where
     * only row 1 gets an Article and rows 2 and 3 get null.
     */
    public void bind(Category group, Speakable translationStore, TranslationDialogTag speechPlayer, Selection2 dictionarySettings) {
        this.store = translationStore;
        this.speechPlayer = speechPlayer;
        this.dictionarySettings = dictionarySettings;
        this.group = group;

        setCategoryName(this.group.type, this.group.name);

        for (int i = 0; i < this.group.wordTranslations.size(); ++i) {
            Translation translation = this.group.wordTranslations.get(i);
            Article exampleGroup = null;
            if (CommonUtils.instance.isNotEmptyCollection(this.group.subTranslations)) {
                if (this.group.subTranslations.size() > i) {
                    exampleGroup = this.group.subTranslations.get(i);
                }
            }

            addItemView(i + 1, translation, exampleGroup);
        }


    }

    protected void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attach set to true, so the findViewById calls below search the inflated
        // children of this view.
        inflater.inflate(R.layout.layout_yandex_translation_category, this, true);
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.translationsContainer = findViewById(R.id.linearlayout_translations);
        this.categoryNameView = findViewById(R.id.textview_category_name);
        this.itemViews.clear();
    }

    /**
     * The heading text is set and made visible only for a non-null type other than GENERAL;
     * otherwise the label keeps its state from the layout.
     */
    protected void setCategoryName(CategoryType type, String name) {
        if ((null != this.categoryNameView) && (null != type)) {

            if (type != CategoryType.GENERAL) {
                this.categoryNameView.setText(name);
                this.categoryNameView.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Merges each row's selection in row order into the shared holder.
     */
    public TranslationListHolder getCheckedTranslations() {
        this.checkedTranslations.clear();
        for (TranslationItemView view : this.itemViews) {
          this.checkedTranslations.append(view.getCheckedTranslations());
        }

        return this.checkedTranslations;
    }

    public void setOnCheckedTranslationListener(OnCheckedTranslationListener listener){
        this.checkedListener = listener;
    }


}
