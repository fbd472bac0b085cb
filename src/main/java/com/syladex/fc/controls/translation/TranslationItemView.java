/*
 * Builds one numbered translation row: a flex flow of tappable sense labels and, when the examples
 * setting is on, a column of tappable example lines. bind composes each label's styled text
 * through the append helpers, creates a TextView for it and records a SelectionEntry keyed by that
 * view in entryViews. A tap flips the entry, restyles the view's background and notifies the
 * listener. getCheckedTranslations later scans entryViews to collect the selected senses and
 * examples. initViews, run by the constructor, locates the layout children that bind fills.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.backup2.AppSettings;
import app.dialogs.GenderColors;
import app.dialogs.translation.TranslationDialogTag;
import app.dictionary.Article;
import app.dictionary.Example;
import app.dictionary.Translation;
import app.filter.Gender;
import app.filter.Selection2;
import app.filter.Slot;
import app.flash.interlan.R;
import app.setup.contract.Speakable;
import app.util.CommonUtils;
import app.util.Localizer;

import com.google.android.flexbox.FlexboxLayout;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TranslationItemView extends LinearLayout {
    private TextView translationView = null;
    private FlexboxLayout senseFlow = null;
    private LinearLayout examplesContainer = null;
    /**
     * Maps each sense or example TextView to its selection state. The keys are the view objects,
     * so lookups succeed only for views that bind registered.
     */
    private Map<TextView, SelectionEntry> entryViews = new HashMap<TextView, SelectionEntry>();
    /**
     * Reused holder, cleared on every getCheckedTranslations call.
     */
    private TranslationListHolder checkedTranslations = new TranslationListHolder();
    private ImageView speakButton = null;
    private TextView noTtsView = null;
    private Speakable translationStore = null;
    private TranslationDialogTag speechPlayer = null;
    private Selection2 dictionarySettings = null;
    private Article exampleGroup = null;
    private LinearLayout rootLayout = null;
    private OnCheckedTranslationListener checkedListener = null;

    public TranslationItemView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Appends a "," in the secondary-text color with no space before it, so the separator sits
     * right after the sense text.
     */
    private CharSequence appendComma(CharSequence content) {
        String separator = ",";
        SpannableString s1 = new SpannableString(separator);
        int txtColor = CommonUtils.instance.getThemeAttrData(getContext(), R.attr.colorForSecondaryText);
        s1.setSpan(new ForegroundColorSpan(txtColor), 0, separator.length(), 0);

        return TextUtils.concat(content, s1);
    }

    /**
     * Wraps the usage note in parentheses after a space and draws it at 90% size, italic, light
     * sans-serif and in the disabled-text color. An empty note leaves content unchanged.
     */
    private CharSequence appendParenthetical(CharSequence content, Translation translation) {
        CharSequence result = content;
        CommonUtils cu = CommonUtils.instance;

        if (!cu.isEmpty(translation.usageNote)) {
            String s = "(" + translation.usageNote + ")";
            SpannableString usageNoteSpan = new SpannableString(s);
            int secondaryColor = cu.getThemeAttrData(getContext(), R.attr.colorForDisabledText);
            usageNoteSpan.setSpan(new RelativeSizeSpan(0.9f), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            usageNoteSpan.setSpan(new StyleSpan(Typeface.ITALIC), 0, s.length(), 0);
            usageNoteSpan.setSpan(new TypefaceSpan("sans-serif-light"), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            usageNoteSpan.setSpan(new ForegroundColorSpan(secondaryColor), 0, s.length(), 0);
            result = TextUtils.concat(content, " ", usageNoteSpan);
        }

        return result;
    }

    /**
     * Builds "source - target" in the disabled-text color. A null example returns content
     * unchanged. With non-empty content the pair follows it after a space; otherwise the pair
     * alone is returned.
     */
    private CharSequence appendExample(final CharSequence content, final Example example) {
        CharSequence sample = content;
        CommonUtils cu = CommonUtils.instance;
        if (null != example) {
            sample = TextUtils.concat(example.source, " - ", example.target);
            SpannableString sampleSpan = new SpannableString(sample.toString());
            int secondaryColor = cu.getThemeAttrData(getContext(), R.attr.colorForDisabledText);
            sampleSpan.setSpan(new StyleSpan(Typeface.NORMAL), 0, sample.length(), 0);
            sampleSpan.setSpan(new ForegroundColorSpan(secondaryColor), 0, sampleSpan.length(), 0);

            if (0 != content.length()) {
                sample = TextUtils.concat(content, " ", sampleSpan);
            } else {
                sample = sampleSpan;
            }
        }

        return sample;
    }

    /**
     * Starts from Gender.getName but takes the label from the SECOND-slot gender map when that map
     * is non-empty, so dictionarySettings must be set before a gendered translation is rendered.
     * The label is italic and gender-colored, and it is skipped when the chosen text is empty.
     */
    private CharSequence appendMeaningLabel(final CharSequence content, final Translation translation) {
        CharSequence result = content;
        Gender gender = translation.gender;
        if (null != gender) {
            String text = gender.getName();

            Map<Gender, String> genders = GenderColors.getGenderLabels(this.dictionarySettings.getAdjacentItem(Slot.SECOND));
            if (!CommonUtils.instance.isMapEmpty(genders)) {
                text = genders.get(translation.gender);
            }
            if (!CommonUtils.instance.isEmpty(text)) {
                SpannableString genderSpan = new SpannableString(text);
                int genderColor = GenderColors.getGenderColor(translation.gender);
                genderSpan.setSpan(new StyleSpan(Typeface.ITALIC), 0, text.length(), 0);
                genderSpan.setSpan(new ForegroundColorSpan(genderColor), 0, text.length(), 0);

                if (0 != content.length()) {
                    result = TextUtils.concat(content, " ", genderSpan);
                } else {
                    result = genderSpan;
                }
            }
        }

        return result;
    }

    /**
     * Adds the translation text in the secondary-text color; empty text adds nothing, and a
     * non-empty content is separated by one space.
     */
    private CharSequence appendUsage(final CharSequence content, final Translation translation) {
        CommonUtils cu = CommonUtils.instance;
        CharSequence result = content;

        if (!cu.isEmpty(translation.text)) {
            SpannableString txtSpan = new SpannableString(translation.text);
            int secondaryColor = cu.getThemeAttrData(getContext(), R.attr.colorForSecondaryText);
            txtSpan.setSpan(new ForegroundColorSpan(secondaryColor), 0, txtSpan.length(), 0);
            txtSpan.setSpan(new StyleSpan(Typeface.NORMAL), 0, translation.text.length(), 0);

            if (0 != content.length()) {
                result = TextUtils.concat(content, " ", txtSpan);
            } else {
                result = txtSpan;
            }
        }
        return result;
    }

    private CharSequence buildExampleText(Example example) {
        CharSequence content = "";
        content = appendExample(content, example);
        return content;

    }

    /**
     * The parts go in this order: text, gender label, parenthetical note, then a comma when
     * another sense follows. E.g. text "a", a gender and note "x" with hasExamples true give "a
     * <gender label> (x),".
     */
    private CharSequence buildSenseText(Translation translation, boolean hasExamples) {
        CharSequence content = "";
        content = appendUsage(content, translation);
        content = appendMeaningLabel(content, translation);
        content = appendParenthetical(content, translation);
        if (hasExamples) {
            content = appendComma(content);
        }

        return content;
    }


    /**
     * Example lines use the sample text size, the localized sample font in italic, and the same
     * 5dp by 1dp padding as sense labels.
     */
    private TextView createExampleView(Context context, CharSequence text) {
        TextView exampleTextView = createTextView(context, text);

        CommonUtils cu = CommonUtils.instance;
        exampleTextView.setTextSize(cu.getDimensionDp(context, R.dimen.textSizeForSampleItem));
        Typeface customFont = Localizer.getInstance().getCustomFont(R.string.font_family_for_sample);
        exampleTextView.setTypeface(Typeface.create(customFont, android.graphics.Typeface.ITALIC));
        exampleTextView.setPaddingRelative(cu.dpToPx(5), cu.dpToPx(1), cu.dpToPx(5), cu.dpToPx(1));

        return exampleTextView;
    }

    /**
     * Base for every label in the row: wrap-content size, item text size and secondary-text color;
     * callers add the padding and font.
     */
    private TextView createTextView(Context context, CharSequence text) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setText(text);

        CommonUtils cu = CommonUtils.instance;
        textView.setTextSize(cu.getDimensionDp(context, R.dimen.textSizeForItem));
        textView.setTextColor(cu.getThemeAttrData(context, R.attr.colorForSecondaryText));
        return textView;
    }

    private TextView createSenseView(Context context, CharSequence text) {
        TextView senseTextView = createTextView(context, text);
        CommonUtils cu = CommonUtils.instance;
        senseTextView.setPaddingRelative(cu.dpToPx(5), cu.dpToPx(1), cu.dpToPx(5), cu.dpToPx(1));
        return senseTextView;
    }

    /**
     * Ignores views that are not in entryViews. The flag is flipped before restyling and
     * notifying, so a listener that reads getCheckedTranslations sees the new state.
     */
    private void toggleSenseSelection(View tw) {
        TextView btnWord = (TextView) tw;
        SelectionEntry entry = this.entryViews.get(btnWord);
        if (null != entry) {
            entry.selected = !entry.selected;
            updateSelectionStyle(btnWord);
            if (null != this.checkedListener) {
                this.checkedListener.onCheckedChanged();
            }
        }
    }

    /**
     * Same steps as toggleSenseSelection; whether an entry holds a sense or an example is fixed at
     * registration, not here.
     */
    private void toggleExampleSelection(View tw) {
        TextView btnWord = (TextView) tw;
        SelectionEntry entry = this.entryViews.get(btnWord);
        if (null != entry) {
            entry.selected = !entry.selected;
            updateSelectionStyle(btnWord);
            if (null != this.checkedListener) {
                this.checkedListener.onCheckedChanged();
            }
        }
    }

    /**
     * Example entries start unselected. The click listener is given this row, so it can reach the
     * public click handlers.
     */
    private void registerExampleView(TextView view, Example example) {
        SelectionEntry entry = new SelectionEntry(false, example);
        this.entryViews.put(view, entry);
        view.setOnClickListener(new SecondaryActionClickListener(this));
    }

    /**
     * Sense entries also start unselected, each keyed by its own TextView.
     */
    private void registerSenseView(TextView view, Translation translation) {
        SelectionEntry entry = new SelectionEntry(false, translation);
        this.entryViews.put(view, entry);
        view.setOnClickListener(new PrimaryActionClickListener(this));
    }

    /**
     * Read on each bind, so a changed setting affects only rows bound after the change.
     */
    private boolean isExamplesEnabled() {
        return AppSettings.getInstance().getBoolean(AppSettings.PreferenceKey.YANDEX_TRANSLATION_DIALOG_SHOW_EXAMPLES);
    }

    /**
     * rowIndex is the number shown on the row. The fields are stored first because the append
     * helpers read dictionarySettings.
     */
    public void bind(int rowIndex, Translation translation, Article exampleGroup,
                     Speakable translationStore,
                     TranslationDialogTag speechPlayer,
                     Selection2 dictionarySettings) {
        this.translationStore = translationStore;
        this.speechPlayer = speechPlayer;
        this.dictionarySettings = dictionarySettings;
        this.exampleGroup = exampleGroup;
        this.entryViews.clear();
        // The main sense gets a trailing comma only when the Article has at least one sub-sense to
        // follow it.
        boolean hasExamples = ((null != this.exampleGroup) && (!this.exampleGroup.translations.isEmpty())) ? true : false;
        CharSequence senseText = buildSenseText(translation, hasExamples);
        TextView senseView = createSenseView(getContext(), senseText);
        registerSenseView(senseView, translation);

        this.senseFlow.addView(senseView);

        boolean hasExampleViews = false;
        if (null != this.exampleGroup) {
            for (int senseIndex = 0; senseIndex < this.exampleGroup.translations.size(); ++senseIndex) {
                Translation sense = this.exampleGroup.translations.get(senseIndex);
                // Each sub-sense gets a comma unless it is the last; with three sub-senses the
                // flow reads "main, s1, s2, s3".
                hasExamples = (senseIndex < this.exampleGroup.translations.size() - 1) ? true : false;
                CharSequence text = buildSenseText(sense, hasExamples);

                senseView = createSenseView(getContext(), text);
                registerSenseView(senseView, sense);
                this.senseFlow.addView(senseView);
            }

            // Example lines are added only when the setting is on and the list is non-empty;
            // otherwise hasExampleViews stays false.
            if (isExamplesEnabled() && CommonUtils.instance.isNotEmptyCollection(exampleGroup.examples)) {
                hasExampleViews = !exampleGroup.examples.isEmpty();
                for (Example example : exampleGroup.examples) {
                    CharSequence text = buildExampleText(example);
                    TextView exampleView = createExampleView(getContext(), text);
                    registerExampleView(exampleView, example);
                    this.examplesContainer.addView(exampleView);
                }
            }
        }

        // With no example lines, the root's bottom padding is set to 0 while its other paddings
        // are kept.
        if (!hasExampleViews) {
            this.rootLayout.setPaddingRelative(this.rootLayout.getPaddingStart(), this.rootLayout.getPaddingTop(), this.rootLayout.getPaddingEnd(), 0);
        }

        // The 1-based row number comes from TranslationCategoryView.bind.
        this.noTtsView.setText(String.valueOf(rowIndex));

        this.rootLayout.invalidate();
        this.senseFlow.invalidate();
        this.examplesContainer.invalidate();
    }

    /**
     * Selected sense entries go into the holder's translations list and selected example entries
     * into its categories list. HashMap iteration has no defined order, so the results need not
     * follow display order.
     */
    public TranslationListHolder getCheckedTranslations() {
        this.checkedTranslations.clear();

        Iterator<Map.Entry<TextView, SelectionEntry>> iterator = this.entryViews.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<TextView, SelectionEntry> next = iterator.next();
            if (next.getValue().selected) {
                if (next.getValue().hasSense()) {
                    this.checkedTranslations.translations.add(next.getValue().sense);
                }
                if (next.getValue().hasExample()) {
                    this.checkedTranslations.categories.add(next.getValue().example);
                }

            }

        }

        return this.checkedTranslations;

    }


    protected void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_yandex_translation_translation, this, true);
        this.translationView = findViewById(R.id.textview_translation);
        this.speakButton = findViewById(R.id.imageview_say);
        this.noTtsView = findViewById(R.id.textview_no_tts);
        this.senseFlow = findViewById(R.id.flexboxlayout_translations);
        this.examplesContainer = findViewById(R.id.linearlayout_examples);
        this.rootLayout = findViewById(R.id.linearlayout_root);

    }

    public void setOnCheckedTranslationListener(OnCheckedTranslationListener listener){
        this.checkedListener = listener;
    }

    protected void setText(CharSequence text) {
        if (null != this.translationView) {
            this.translationView.setText(text);
        }
    }

    /**
     * A selected view gets the themed selected-style drawable as its background; an unselected one
     * gets a null background.
     */
    protected void updateSelectionStyle(TextView view) {
        SelectionEntry entry = this.entryViews.get(view);
        if (null != entry) {
            if (entry.selected) {
                view.setBackground(CommonUtils.instance.getThemeDrawable(getContext(), R.attr.translation_yandex_selected_style_ref));
            } else {
                view.setBackground(null);
            }
        }

    }



    /**
     * Public handler for a sense tap; v must be a TextView registered by bind, or the cast in the
     * toggle fails.
     */
    public void onSenseClicked(View v) {
        toggleSenseSelection(v);
    }

    /**
     * Public handler for an example tap; the same TextView rule applies.
     */
    public void onExampleClicked(View v) {
        toggleExampleSelection(v);
    }
    
    /**
     * Selection state of one label. Each constructor sets exactly one of sense or example from its
     * argument and leaves the other null.
     */
    static class SelectionEntry {
        public boolean selected = false;
        public Translation sense = null;
        public Example example = null;

        SelectionEntry(boolean selected, Translation sense) {
            this.sense = null;
            this.example = null;
            this.selected = selected;
            this.sense = sense;
        }

        SelectionEntry(boolean selected, Example example) {
            this.sense = null;
            this.example = null;
            this.selected = selected;
            this.example = example;
        }

        boolean hasExample() {
            return (null != this.example);
        }

        boolean hasSense() {
            return (null != this.sense);
        }
    
    }


}
