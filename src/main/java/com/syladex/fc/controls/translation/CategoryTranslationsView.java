/*
 * Shows one category as an optional heading above a vertical list of TranslationView rows, one row
 * per Translation. bind stores the presenter and Selection2, then adds a row for each entry of
 * category.wordTranslations. Each row gets the same presenter and settings and reports check
 * toggles to this view, which passes them on to its own listener. getCheckedTranslations collects
 * the Translation of every checked row, in the order the rows were added.
 */
package com.syladex.fc.controls.translation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.flash.interlan.R;
import app.dictionary.Category;
import app.dictionary.Translation;
import app.filter.CategoryType;
import app.filter.Selection2;
import app.setup.contract.Speakable;

import java.util.ArrayList;
import java.util.List;

public class CategoryTranslationsView extends LinearLayout implements OnCheckedTranslationListener {

    private TextView categoryName;
    private Category category = null;

    private LinearLayout translationsContainer;

    private Speakable presenter = null;
    private Selection2 settings = null;
    private OnCheckedTranslationListener checkedListener = null;

    private TextView secondaryLabel = null;

    /**
     * Holds the rows in insertion order; getCheckedTranslations reads the checked state from this
     * list.
     */
    private List<TranslationView> translationViews = new ArrayList<TranslationView>();

    public CategoryTranslationsView(Context context) {
        super(context);
        init(context);
    }

    @Override
    public void onCheckedChanged() {
        // A row's toggle reaches the parent only if a listener was set; otherwise the change stops
        // here.
        if (this.checkedListener != null) {
            this.checkedListener.onCheckedChanged();
        }
    }

    public void addTranslation(Translation item) {
        // No row is added when the container was not found at inflation or when item is null.
        if (this.translationsContainer == null || item == null) {
            return;
        }


        final TranslationView tv = new TranslationView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(lp);
        this.translationsContainer.addView(tv);
        this.translationViews.add(tv);
        // The row gets the presenter and settings stored by the latest bind, so bind sets those
        // fields before it adds rows.
        tv.bind(item, this.presenter, this.settings);
        tv.setOnCheckedTranslationListener(this);
    }

    /**
     * category must be non-null because its type is read before any check. New rows are appended
     * after any rows that already exist.
     */
    public void bind(Category category, Speakable presenter, Selection2 settings) {
        this.presenter = presenter;
        this.settings = settings;
        this.category = category;

        this.showCategoryName(category.type, category.name);

        // Main translations
        for (Translation item : this.category.wordTranslations) {
            this.addTranslation(item);
        }
    }


    protected void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.layout_translation_category, this, true);
        this.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(lp);
        this.translationsContainer = this.findViewById(R.id.linearlayout_translations);
        this.categoryName = this.findViewById(R.id.textview_category_name);

        this.translationViews.clear();
    }

    protected void showCategoryName(CategoryType type, String name) {
        // A null or GENERAL type leaves the heading as inflated; only other types set the text and
        // make it visible.
        if (this.categoryName != null && type != null && type != CategoryType.GENERAL) {
            this.categoryName.setText(name);
            this.categoryName.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Example: with three rows where the first and third are checked, the result is those two
     * Translations in that order.
     */
    public List<Translation> getCheckedTranslations() {
        List<Translation> result = new ArrayList<Translation>();
        ArrayList<TranslationView> tmpViews = new ArrayList<TranslationView>(this.translationViews);
        for (TranslationView view : tmpViews) {
            if (view.isChecked() == true) {
                result.add(view.getWordTranslation());
            }
        }

        return result;
    }

    public void setOnCheckedTranslationListener(OnCheckedTranslationListener listener) {
        this.checkedListener = listener;
    }

}
