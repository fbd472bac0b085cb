/*
 * Renders one Translation as a horizontal row: styled text that toggles a checked highlight when
 * tapped, plus either a say button or a no-TTS label. bind builds the text from three appenders in
 * a fixed order (text, gender label, usage note), then decides whether speaking is offered.
 * Tapping the text flips checked, swaps the background and notifies the listener. Tapping the say
 * button sends the text to the presenter with the Selection2 item in Slot.SECOND. Parent views
 * read isChecked and getWordTranslation to collect the selection.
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
import app.dictionary.Translation;
import app.filter.Gender;
import app.filter.Item;
import app.filter.Selection2;
import app.filter.Slot;
import app.backup2.AppSettings;
import app.setup.contract.Speakable;
import app.dialogs.GenderColors;
import app.util.CommonUtils;

import java.util.Map;

public class TranslationView extends LinearLayout {

    private TextView translationText = null;
    /**
     * Starts unchecked; only a tap on the text changes it, and bind does not reset it.
     */
    private boolean checked = false;
    private ImageView sayButton = null;
    private TextView noTtsLabel = null;

    private Speakable presenter = null;
    private Selection2 settings = null;
    private Translation wordTranslation = null;

    private OnCheckedTranslationListener checkedListener = null;

    public TranslationView(Context context) {
        super(context);
        init(context);
    }

    /**
     * The background is updated before the listener fires, so the highlight already matches the
     * new state when a parent reacts.
     */
    private void toggleChecked(View view) {
        this.checked = !this.checked;
        this.updateBackground();
        if (this.checkedListener != null) {
            this.checkedListener.onCheckedChanged();
        }
    }

    private void speak(View view) {
        // Nothing is spoken until bind has supplied a presenter and a translation, or when the
        // text is empty.
        if (this.presenter != null && this.wordTranslation != null) {
            if (CommonUtils.instance.isEmpty(this.wordTranslation.text) == true) {
                return;
            }

            // Slot.SECOND is the same slot that updateSayVisibility checks before it shows the
            // button.
            this.presenter.onLanguageInput(this.wordTranslation.text, this.settings.getAdjacentItem(Slot.SECOND));
        }
    }

    /**
     * Appends the usage note in parentheses: text 'x' with note 'formal' becomes 'x (formal)'. The
     * note is drawn at 90% size, italic, in light sans-serif and in the theme's disabled-text
     * color.
     */
    protected CharSequence appendNote(CharSequence res, Translation translation) {
        CharSequence tmpStr = res;
        if (CommonUtils.instance.isEmpty(translation.usageNote) == false) {
            // Non-empty texts
            String str = "(" + translation.usageNote + ")";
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

    protected CharSequence appendTranslation(CharSequence res, Translation translation) {
        // Without a gender the text is returned unchanged.
        if (translation.gender == null) {
            return res;
        }

        CharSequence tmpStr = res;
        // gender.getName() is the fallback label; a non-empty label map for the Slot.SECOND item
        // replaces it with the mapped entry.
        String genderLabel = translation.gender.getName();
        Map<Gender, String> labels = GenderColors.getGenderLabels(this.settings.getAdjacentItem(Slot.SECOND));
        if (!CommonUtils.instance.isMapEmpty(labels)) {
            genderLabel = labels.get(translation.gender);
        }

        if (CommonUtils.instance.isEmpty(genderLabel) == false) {
            SpannableString genderNameStr = new SpannableString(genderLabel);
            // When res is empty the label stands alone with no leading space; otherwise it follows
            // res after one space.
            tmpStr = genderNameStr;
            // The label is italic and tinted with that gender's color.
            int genderColor = GenderColors.getGenderColor(translation.gender);
            genderNameStr.setSpan(new StyleSpan(Typeface.ITALIC), 0, genderLabel.length(), 0);
            genderNameStr.setSpan(new ForegroundColorSpan(genderColor), 0, genderLabel.length(), 0);
            if (res.length() != 0) {
                tmpStr = TextUtils.concat(res, " ", genderNameStr);
            }
        }

        return tmpStr;
    }

    /**
     * Puts the translation text in normal style; when res already holds text, the two are joined
     * by a space. From bind, res is empty, so the text starts the line.
     */
    protected CharSequence appendExample(CharSequence res, Translation translation) {
        CharSequence tmpStr = res;
        if (CommonUtils.instance.isEmpty(translation.text) == false) {
            // Non-empty texts
            SpannableString str2 = new SpannableString(translation.text);
            tmpStr = str2;
            str2.setSpan(new StyleSpan(Typeface.NORMAL), 0, translation.text.length(), 0);
            if (res.length() != 0) {
                tmpStr = TextUtils.concat(res, " ", str2);
            }
        }

        return tmpStr;
    }

    public void bind(Translation word, Speakable presenter, Selection2 settings) {
        this.presenter = presenter;
        this.settings = settings;
        this.wordTranslation = word;
        // The order is fixed: text, then gender label, then note, for example 'text label (note)'.
        CharSequence str = "";
        str = appendExample(str, word);
        str = appendTranslation(str, word);
        str = appendNote(str, word);

        this.setText(str);
        // Runs after the fields are stored because it reads settings and presenter.
        updateSayVisibility();
    }

    protected void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.layout_translation_translation, this, true);
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.translationText = this.findViewById(R.id.textview_translation);
        this.sayButton = this.findViewById(R.id.imageview_say);
        this.noTtsLabel = this.findViewById(R.id.textview_no_tts);
        // Only the text view toggles the checked state, not the whole row.
        this.translationText.setOnClickListener(new CheckToggleClickListener(TranslationView.this));
        this.sayButton.setOnClickListener(new SayClickListener(TranslationView.this));
    }

    public boolean isChecked() {
        return this.checked;
    }

    public Translation getWordTranslation() {
        return this.wordTranslation;
    }

    /**
     * Hides the say button and shows the no-TTS label by default. They swap only when settings and
     * presenter are set, settings is related to the current AppSettings item, that item's partner
     * has the same id as the Slot.SECOND item, and the presenter can select the partner.
     */
    protected void updateSayVisibility() {
        this.sayButton.setVisibility(View.GONE);
        this.noTtsLabel.setVisibility(View.VISIBLE);
        if (this.settings != null && this.presenter != null) {
            Item studyingItem = AppSettings.getInstance().getCurrentItem();
            if (this.settings.isRelatedTo(studyingItem)) {
                Item item = this.settings.getPartner(studyingItem);
                if (this.settings.getAdjacentItem(Slot.SECOND).getId() == item.getId() && this.presenter.canSelect(item)) {
                    this.sayButton.setVisibility(View.VISIBLE);
                    this.noTtsLabel.setVisibility(View.GONE);
                }
            }
        }
    }

    protected void updateBackground() {
        if (this.checked == true) {
            // A checked row gets the drawable named by the theme attribute; an unchecked row has
            // no background at all.
            this.translationText.setBackground(CommonUtils.instance.getThemeDrawable(this.getContext(), R.attr.translation_selected_style_ref));
        } else {
            this.translationText.setBackground(null);
        }
    }

    public void setOnCheckedTranslationListener(OnCheckedTranslationListener listener) {
        this.checkedListener = listener;
    }

    protected void setText(CharSequence text) {
        if (this.translationText != null) {
            this.translationText.setText(text);
        }
    }

    public void onTextClick(View view) {
        this.toggleChecked(view);
    }

    public void onSayClick(View view) {
        this.speak(view);
    }
}
