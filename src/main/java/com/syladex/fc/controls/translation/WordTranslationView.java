/*
 * Shows a looked-up word as a styled header line, a say button and one TranslationCategoryView per
 * category of the Word. setTranslation stores the word along with the shared store, speech player
 * and Selection2 settings, then calls refresh. refresh rebuilds everything: it clears the old
 * category views, composes the header through the append helpers and adds category views that pass
 * the shared objects down. Check changes climb from rows through categories to this view's
 * listener, and getCheckedTranslations gathers the selections of every category. The say button's
 * visibility depends on the current item in AppSettings.
 */
package com.syladex.fc.controls.translation;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.backup2.AppSettings;
import app.dialogs.GenderColors;
import app.dialogs.translation.TranslationDialogTag;
import app.dictionary.Category;
import app.dictionary.Word;
import app.filter.Gender;
import app.filter.Item;
import app.filter.PartOfSpeech;
import app.filter.Selection2;
import app.filter.Slot;
import app.flash.interlan.R;
import app.setup.contract.Speakable;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WordTranslationView extends LinearLayout implements OnCheckedTranslationListener {

    private LinearLayout translationsContainer;
    private TextView wordView;
    private ImageView sayButton;
    private Word translation = null;
    /**
     * Kept in step with translationsContainer's children: addTranslationCategory fills both, and
     * clearTranslations empties both together.
     */
    private List<TranslationCategoryView> categoryViews = new ArrayList<TranslationCategoryView>();
    private TranslationListHolder checkedTranslations = new TranslationListHolder();
    private Speakable translationStore = null;
    private TranslationDialogTag speechPlayer = null;
    private Selection2 dictionarySettings = null;
    private OnCheckedTranslationListener checkedListener = null;

    public WordTranslationView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Passes the word and the FIRST-slot item to translationStore.onLanguageInput. It is skipped
     * when there is no store, no word or an empty word, and dictionarySettings must be set
     * whenever a store is.
     */
    private void addToFavorites(View v) {
        if (null != this.translationStore) {

            if ((null != this.translation) && (!CommonUtils.instance.isEmpty(this.translation.word))) {
                this.translationStore.onLanguageInput(this.translation.word, this.dictionarySettings.getAdjacentItem(Slot.FIRST));

            }

        }
    }

    @Override
    public void onCheckedChanged() {
        if (null != this.checkedListener) {
            this.checkedListener.onCheckedChanged();
        }

    }

    /**
     * The new category view takes the store, speech player and settings from fields, so these must
     * be set before refresh reaches this method. A null category or a missing container adds
     * nothing.
     */
    public void addTranslationCategory(Category category) {
        if ((null != this.translationsContainer) && (null != category)) {

            TranslationCategoryView tcv = new TranslationCategoryView(getContext());
            tcv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            this.translationsContainer.addView(tcv);
            this.categoryViews.add(tcv);
            tcv.bind(category, this.translationStore, this.speechPlayer, this.dictionarySettings);
            tcv.setOnCheckedTranslationListener(this);

        }

    }

    /**
     * Adds the gender label only for a gender whose isColored is true, and only when the
     * FIRST-slot label map has a non-empty label for it; the label is colored by GenderColors.
     */
    protected CharSequence appendLanguageLabel(CharSequence sb, final Word translation) {
        CharSequence result = sb;

        if (null != translation.gender && translation.gender.isColored()) {
            Map<Gender, String> genders = GenderColors.getGenderLabels(this.dictionarySettings.getAdjacentItem(Slot.FIRST));

            SpannableString langName = null;
            if (!CommonUtils.instance.isMapEmpty(genders)) {
                String name = genders.get(translation.gender);
                if (!CommonUtils.instance.isEmpty(name)) {
                    int genderColor = GenderColors.getGenderColor(translation.gender);
                    langName = new SpannableString(name);
                    langName.setSpan(new ForegroundColorSpan(genderColor), 0, name.length(), 0);
                }
            }
            if (null != langName) {
                result = TextUtils.concat(result, " ", langName);
            }
        }

        return result;
    }


    /**
     * When either ending exists, two spaces are added once, and the ending then follows one more
     * space, so three spaces precede it. The genitive ending takes precedence: if both are set,
     * only the genitive appears. Both are drawn at 90% size in the disabled-text color.
     */
    protected CharSequence appendTranscription(CharSequence sb, final Word translation) {
        CharSequence result = sb;
        CommonUtils cu = CommonUtils.instance;
        boolean needAddition = false;
        if (!cu.isEmpty(translation.genitiveEnding) || !cu.isEmpty(translation.pluralEnding)) {
            needAddition = true;
        }
        if (needAddition) {
            result = TextUtils.concat(result, "  ");
        }

        if (!cu.isEmpty(translation.genitiveEnding)) {
            String genitive = translation.genitiveEnding;
            SpannableString s1 = new SpannableString(genitive);
            int txtColor = cu.getThemeAttrData(getContext(), R.attr.colorForDisabledText);
            s1.setSpan(new RelativeSizeSpan(0.9f), 0, genitive.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            s1.setSpan(new ForegroundColorSpan(txtColor), 0, genitive.length(), 0);

            result = TextUtils.concat(result, " ", s1);
        } else if (!cu.isEmpty(translation.pluralEnding)) {
            String plural = translation.pluralEnding;
            SpannableString s1 = new SpannableString(plural);
            int txtColor = cu.getThemeAttrData(getContext(), R.attr.colorForDisabledText);
            s1.setSpan(new RelativeSizeSpan(0.9f), 0, plural.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            s1.setSpan(new ForegroundColorSpan(txtColor), 0, plural.length(), 0);

            result = TextUtils.concat(result, " ", s1);
        }


        return result;
    }



    /**
     * Adds the part-of-speech label in the progress-bar-label color; null and NONE add nothing.
     */
    protected CharSequence appendWordType(CharSequence sb, final Word translation) {
        CharSequence result = sb;

        if (null != translation.partOfSpeech
                && translation.partOfSpeech != PartOfSpeech.NONE) {
            String progressBarLabel = translation.partOfSpeech.getLabel();
            SpannableString s1 = new SpannableString(progressBarLabel);
            int txtColor = CommonUtils.instance.getThemeAttrData(getContext(), R.attr.colorProgressBarLabelText);
            s1.setSpan(new ForegroundColorSpan(txtColor), 0, progressBarLabel.length(), 0);

            result = TextUtils.concat(result, " ", s1);
        }

        return result;
    }

    /**
     * Appends the transcription in square brackets after a space; e.g. "abc" adds " [abc]". An
     * empty transcription adds nothing.
     */
    protected CharSequence appendNote(CharSequence sb, final Word translation) {
        CharSequence result = sb;
        CommonUtils cu = CommonUtils.instance;
        if (!cu.isEmpty(translation.transcription)) {
            String transcription = "[" + translation.transcription + "]";
            SpannableString s1 = new SpannableString(transcription);
            int txtColor = cu.getThemeAttrData(getContext(), R.attr.colorForSecondaryText);
            s1.setSpan(new ForegroundColorSpan(txtColor), 0, transcription.length(), 0);

            result = TextUtils.concat(result, " ", s1);
        }

        return result;
    }

    /**
     * With no preceding text the word stands alone without a leading space. Because refresh starts
     * from "", the header always begins with the word itself.
     */
    protected CharSequence appendTranslationText(CharSequence sb, final Word translation) {
        CharSequence result = sb;
        CommonUtils cu = CommonUtils.instance;
        if (!cu.isEmpty(translation.word)) {
            String txt = translation.word;
            SpannableString s1 = new SpannableString(txt);
            int txtColor = cu.getThemeAttrData(getContext(), R.attr.colorForText);
            s1.setSpan(new ForegroundColorSpan(txtColor), 0, txt.length(), 0);
            if (!cu.isEmpty(sb.toString())) {
                result = TextUtils.concat(sb, " ", s1);
            } else {
                result = s1;
            }
        }

        return result;
    }

    /**
     * Shared-holder rule: the same object is cleared and refilled on each call, merging categories
     * in display order.
     */
    public TranslationListHolder getCheckedTranslations() {
        this.checkedTranslations.clear();
        for (TranslationCategoryView view : this.categoryViews) {
            this.checkedTranslations.append(view.getCheckedTranslations());
        }

        return this.checkedTranslations;
    }

    /**
     * Returns the Word last passed to setTranslation, or null before the first call.
     */
    public Word getTranslation() {
        return this.translation;
    }

    public void setTranslation(Word translation,
                               Speakable translationStore,
                               TranslationDialogTag speechPlayer,
                               Selection2 dictionarySettings) {
        this.translation = translation;
        this.translationStore = translationStore;
        this.speechPlayer = speechPlayer;
        this.dictionarySettings = dictionarySettings;
        refresh();
    }

    /**
     * The list is cleared only when the container exists, which keeps the list and the container
     * consistent.
     */
    public void clearTranslations() {
        if (null != this.translationsContainer) {
            this.translationsContainer.removeAllViews();
            this.categoryViews.clear();
        }
    }

    protected void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_translation, this, true);
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.translationsContainer = findViewById(R.id.linearlayout_translations);
        this.wordView = findViewById(R.id.textview_word);
        this.sayButton = findViewById(R.id.imageview_say);
        this.sayButton.setOnClickListener(new CollapseClickListener(this));

        this.categoryViews.clear();
    }

    /**
     * Rebuilds from scratch on every call, so calling it again does not duplicate categories. The
     * header order is: word, [transcription], part of speech, gender label, then ending. With a
     * null translation only the old categories are removed, and wordView keeps its previous text.
     */
    public void refresh() {
        clearTranslations();

        CharSequence label = "";
        if (null != this.translation) {
            label = appendTranslationText(label, this.translation);
            label = appendNote(label, this.translation);
            label = appendWordType(label, this.translation);
            label = appendLanguageLabel(label, this.translation);
            label = appendTranscription(label, this.translation);
            this.wordView.setText(label);
            for (Category group : this.translation.categories) {
                addTranslationCategory(group);
            }
        }
        updateSayButtonVisibility();

    }

    /**
     * The button starts hidden. It becomes visible only when the store and settings both exist,
     * the Selection2 is related to AppSettings' current item, that item's partner has the same id
     * as the FIRST-slot item, and the store can select the partner.
     */
    protected void updateSayButtonVisibility() {
        this.sayButton.setVisibility(View.GONE);
        if ((null != this.dictionarySettings) && (null != this.translationStore)) {
            Item currentItem = AppSettings.getInstance().getCurrentItem();
            if (this.dictionarySettings.isRelatedTo(currentItem)) {
                Item givenItem = this.dictionarySettings.getPartner(currentItem);
                Item adjacentItem = this.dictionarySettings.getAdjacentItem(Slot.FIRST);
                if ((adjacentItem.getId() == givenItem.getId())
                        && this.translationStore.canSelect(givenItem)) {
                    this.sayButton.setVisibility(View.VISIBLE);
                }

            }
        }

    }

    public void setOnCheckedTranslationListener(OnCheckedTranslationListener listener){
      this.checkedListener = listener;
    }

    /**
     * Public click entry point; forwards to addToFavorites.
     */
    public void onViewClick(View v) {
        addToFavorites(v);
    }



}
