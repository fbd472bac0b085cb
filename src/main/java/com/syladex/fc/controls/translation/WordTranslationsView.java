/*
 * Shows a Word as a header line with one CategoryTranslationsView section per category below it.
 * bind builds the header from the word, its gender label and its transcription, adds the sections,
 * then decides whether the say button is shown. Check changes travel up from each TranslationView
 * row, through its section, to this view and then to its own listener. getCheckedTranslations
 * gathers the checked Translations from all sections. The say button speaks the word with the
 * Selection2 item in Slot.FIRST, while the rows use Slot.SECOND.
 */
package com.syladex.fc.controls.translation;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.flash.interlan.R;
import app.dictionary.Category;
import app.dictionary.Translation;
import app.dictionary.Word;
import app.filter.Gender;
import app.filter.Item;
import app.filter.Selection2;
import app.filter.Slot;
import app.backup2.AppSettings;
import app.setup.contract.Speakable;
import app.dialogs.GenderColors;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WordTranslationsView extends LinearLayout implements OnCheckedTranslationListener {

    private Word translation = null;

    private LinearLayout translationsContainer;
    private TextView wordText;
    private ImageView sayButton;

    /**
     * Keeps the sections in the order bind added them, which fixes the order of
     * getCheckedTranslations.
     */
    private List<CategoryTranslationsView> categoryViews = new ArrayList<CategoryTranslationsView>();

    private Speakable presenter = null;
    private Selection2 settings = null;
    private OnCheckedTranslationListener checkedListener = null;

    public WordTranslationsView(Context context) {
        super(context);
        init(context);
    }

    private void speakWord(View view) {
        // Does nothing until bind has supplied a presenter and a word, or when the word text is
        // empty.
        if (presenter != null && this.translation != null) {
            if (CommonUtils.instance.isEmpty(this.translation.word)) {
                return;
            }

            presenter.onLanguageInput(this.translation.word, this.settings.getAdjacentItem(Slot.FIRST));
        }
    }

    @Override
    public void onCheckedChanged() {
        if (this.checkedListener != null) {
            this.checkedListener.onCheckedChanged();
        }
    }

    public void addCategory(Category category) {
        // No section is added when the container was not found or when category is null.
        if (this.translationsContainer == null || category == null) {
            return;
        }


        final CategoryTranslationsView item = new CategoryTranslationsView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        item.setLayoutParams(lp);
        this.translationsContainer.addView(item);
        this.categoryViews.add(item);
        // The section gets this view's current presenter and settings, so bind stores them before
        // it adds categories.
        item.bind(category, this.presenter, this.settings);
        item.setOnCheckedTranslationListener(this);
    }

    protected CharSequence appendLabel(CharSequence res, Word word) {
        // Only genders whose isColored() is true get a label.
        if (word.gender == null || !word.gender.isColored()) {
            return res;
        }

        SpannableString genderStr = null;
        // Unlike TranslationView, there is no fallback to the gender's name: without a non-empty
        // map entry, nothing is added.
        Map<Gender, String> labels = GenderColors.getGenderLabels(this.settings.getAdjacentItem(Slot.FIRST));
        if (!CommonUtils.instance.isMapEmpty(labels)) {
            String genderText = labels.get(word.gender);
            if (!CommonUtils.instance.isEmpty(genderText)) {
                int color = GenderColors.getGenderColor(word.gender);
                genderStr = new SpannableString(genderText);
                // Only the color is applied here, not italics.
                genderStr.setSpan(new ForegroundColorSpan(color), 0, genderStr.length(), 0);
            }
        }

        if (genderStr == null) {
            return res;
        }

        // Joined after one space; for example 'word' with the label 'label' gives 'word label'.
        return TextUtils.concat(res, " ", genderStr);
    }

    protected CharSequence appendTranscription(CharSequence res, Word word) {
        CharSequence tmpStr = res;
        // Wraps the transcription in square brackets and styles it like TranslationView's usage
        // note: 90% size, italic, light sans-serif, disabled-text color.
        if (!CommonUtils.instance.isEmpty(word.transcription)) {
            // Non-empty texts
            String str = "[" + word.transcription + "]";
            SpannableString str2 = new SpannableString(str);
            int transcriptionColor = CommonUtils.instance.getThemeAttrData(getContext(), R.attr.colorForDisabledText);
            str2.setSpan(new RelativeSizeSpan(0.9f), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            str2.setSpan(new StyleSpan(Typeface.ITALIC), 0, str.length(), 0);
            str2.setSpan(new TypefaceSpan("sans-serif-light"), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            str2.setSpan(new ForegroundColorSpan(transcriptionColor), 0, str.length(), 0);
            tmpStr = TextUtils.concat(tmpStr, " ", str2);
        }

        return tmpStr;
    }

    protected CharSequence appendText(CharSequence res, Word word) {
        CharSequence tmpStr = res;
        if (!CommonUtils.instance.isEmpty(word.word)) {
            // Non-empty texts
            String str = word.word;
            SpannableString str2 = new SpannableString(str);
            // The word takes the theme's regular text color.
            int translationColor = CommonUtils.instance.getThemeAttrData(getContext(), R.attr.colorForText);
            str2.setSpan(new ForegroundColorSpan(translationColor), 0, str.length(), 0);
            // A space is added only when something comes before the word; from bind, res is empty,
            // so the word starts the line.
            if (CommonUtils.instance.isEmpty(tmpStr.toString())) {
                tmpStr = str2;
            } else {
                tmpStr = TextUtils.concat(tmpStr, " ", str2);
            }
        }

        return tmpStr;
    }


    /**
     * A null word is allowed: the header text and the sections are skipped, but the say button
     * state is still reset. Sections are appended after any added by an earlier bind.
     */
    public void bind(Word word, Speakable presenter, Selection2 settings) {
        this.translation = word;
        this.presenter = presenter;
        this.settings = settings;


        if (word != null) {
            CharSequence str = "";
            // The header order is word, gender label, transcription, for example 'word label
            // [transcription]'.
            str = appendText(str, word);
            str = appendLabel(str, this.translation);
            str = appendTranscription(str, this.translation);

            wordText.setText(str);


            for (Category category : this.translation.categories) {
                this.addCategory(category);
            }
        }

        // Also runs for a null word, so the button stays hidden unless the Slot.FIRST conditions
        // hold.
        updateSayVisibility();
    }

    protected void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.layout_translation, this, true);
        this.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(lp);
        this.translationsContainer = this.findViewById(R.id.linearlayout_translations);
        this.wordText = this.findViewById(R.id.textview_word);
        this.sayButton = this.findViewById(R.id.imageview_say);
        this.sayButton.setOnClickListener(new WordSayClickListener(WordTranslationsView.this));

        this.categoryViews.clear();
    }

    /**
     * Flattens the sections in order. For example, sections with 2 and 1 checked rows give three
     * Translations, starting with the first section's first checked row.
     */
    public List<Translation> getCheckedTranslations() {
        List<Translation> result = new ArrayList<Translation>();
        ArrayList<CategoryTranslationsView> tmpCategories = new ArrayList<CategoryTranslationsView>(this.categoryViews);
        for (CategoryTranslationsView category : tmpCategories) {
            result.addAll(category.getCheckedTranslations());
        }
        return result;
    }

    public Word getTranslation() {
        return this.translation;
    }

    /**
     * Hidden by default. It is shown only when settings and presenter are set, settings is related
     * to the current AppSettings item, that item's partner has the same id as the Slot.FIRST item,
     * and the presenter can select the partner. This view has no no-TTS label to swap.
     */
    protected void updateSayVisibility() {
        sayButton.setVisibility(View.GONE);
        if (this.settings != null && this.presenter != null) {
            Item studyingItem = AppSettings.getInstance().getCurrentItem();
            if (this.settings.isRelatedTo(studyingItem)) {
                Item item = this.settings.getPartner(studyingItem);
                if (this.settings.getAdjacentItem(Slot.FIRST).getId() == item.getId() && this.presenter.canSelect(item)) {
                    this.sayButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void setOnCheckedTranslationListener(OnCheckedTranslationListener listener) {
        this.checkedListener = listener;
    }

    public void onSayClick(View view) {
        this.speakWord(view);
    }
}
