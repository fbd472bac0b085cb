/*
 * Drives one side of a word-editing card: a word input, optional transcription and sample inputs,
 * a gender selector and an image picker, all passed to the constructor. The constructor wires the
 * listeners. Focus changes reconfigure the IME, label clicks reveal hidden fields, and translate
 * buttons ask the host for a dialog. Dialog results arrive through showDetails or showTranslation,
 * which fill the fields via setTranslation, setTranscription, setSample and setGenders, then call
 * updateLabels. After each visibility change, the shared editor-action listener and the key
 * forwarder move to the last visible input. This routes IME "next" and key events to the
 * externally set keyListener. A PanelPair links two panels, and release detaches the listeners.
 */
package com.syladex.fc.editing;

import android.graphics.Bitmap;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dictionary.Translation;
import app.dictionary.Word;
import app.filter.Gender;
import app.filter.Item;
import app.filter.Selection2;
import app.setup.contract.LanguageListener;
import app.ui.dialog.PurchaseResult2;
import app.dialogs.translation.TranslationDialogResult;
import app.dialogs.translation.TranslationStruct;
import app.backup2.AppSettings;
import app.backup2.AppSettings2;
import app.dialogs.TextFormatHelper;
import app.util.CommonUtils;

import com.syladex.fc.controls.SyladexEditText;
import com.syladex.fc.editing.callbacks.Action;
import com.syladex.fc.editing.callbacks.EditingView;
import com.syladex.fc.editing.callbacks.InputValidator;
import com.syladex.fc.editing.genderview.GenderView;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EditorPanel {
    /**
     * Filled from the constructor's map when that map is non-empty; each entry's view gets a
     * TRANSLATE click handler for its option.
     */
    private Map<EditingOptions, TextView> translateButtons = new HashMap<>();
    private Action closeCallback;
    private Boolean speechEnabled;
    private ImagePickerView imagePanel;
    private AppSettings2 settings;
    private Item language;
    private Selection2 languagePair;
    private TextView genderLabel;
    private TextView imageButton;
    private TextView transcriptionLabel;
    private TextView sampleLabel;
    TextView warningIcon;
    TextView cyrillicWarning;
    /**
     * Written by EditorTextWatcher after each validation and read through hasWarning().
     */
    boolean hasWarning = false;
    /**
     * Validated by EditorTextWatcher, which casts it to WordFilter whenever the pair has a lesson.
     */
    InputValidator cyrillicChecker;

    private enum ClickTarget {
        TRANSLATE,
        GENDER,
        TRANSCRIPTION,
        SAMPLE,
        IMAGE,
        IMAGE_CLOSE_BUTTON
    }

    /**
     * One listener class serves every clickable part of the panel. The target chosen at
     * construction decides what a click does.
     */
    class ClickHandler implements View.OnClickListener {
        private EditorPanel panel;
        private EditorPanel.ClickTarget target;
        private EditingOptions translation;

        public ClickHandler(EditorPanel panel, EditorPanel.ClickTarget target) {
            this(panel, target, null);
        }

        public ClickHandler(EditorPanel panel, EditorPanel.ClickTarget target, EditingOptions translation) {
            this.panel = panel;
            this.target = target;
            this.translation = translation;

            // Only the gender handler also listens to the gender view, wrapping itself in the two
            // adapters.
            if ((target == ClickTarget.GENDER) && (panel.genderView != null)) {
                panel.genderView.setOnGoneListener(new ViewCallbackAdapter(this));
                panel.genderView.setGenderChangedListener(new ActionCallbackAdapter(this));
            }
        }

        @Override
        public void onClick(View v) {
            if (panel == null) return;
            // TRANSLATE leaves everything to the host, passing this panel and the option tied to
            // the clicked button.
            if (target == ClickTarget.TRANSLATE) {
                host.showDialog(panel, translation);
                return;
            }

            if (target == ClickTarget.IMAGE) {
                ImagePickerView imagePanel = panel.imagePanel;
                TextView imageButton = panel.imageButton;
                // Hides the keyboard before showing the image preview, so the keyboard does not
                // cover it.
                CommonUtils.instance.hideKeyboard(host.getActivity(), panel.wordInput);
                imagePanel.setPreviewVisible(true);
                imageButton.setVisibility(View.GONE);
                return;
            }

            if (target == ClickTarget.IMAGE_CLOSE_BUTTON) {
                ImagePickerView imagePanel = panel.imagePanel;
                TextView imageButton = panel.imageButton;
                imagePanel.setPreviewVisible(false);
                imagePanel.setPlaceholderShown(true);
                imageButton.setVisibility(View.VISIBLE);
                // Closing the preview restores the add-image button and then runs the panel's
                // close callback, if one is set.
                panel.notifyClosed();
                return;
            }

            GenderView genderView = panel.genderView;
            TextView labelToHide = null;
            SyladexEditText fieldToShow = null;
            // GENDER, TRANSCRIPTION and the fall-through SAMPLE case each pick the label to hide.
            // The text targets also pick the field to reveal.
            if (target == ClickTarget.GENDER) {
                labelToHide = panel.genderLabel;
            } else if (target == ClickTarget.TRANSCRIPTION) {
                fieldToShow = panel.transcriptionInput;
                labelToHide = panel.transcriptionLabel;
            } else {
                fieldToShow = panel.sampleInput;
                labelToHide = panel.sampleLabel;
            }
            // A field is revealed only if it is currently GONE, so a repeated click does not
            // refocus an already shown field.
            if (target == ClickTarget.GENDER) {
                if ((genderView != null) && (genderView.getVisibility() == View.GONE)) {
                    genderView.setVisible(true);
                    labelToHide.setVisibility(View.GONE);
                }
            } else if ((fieldToShow != null) && (fieldToShow.getVisibility() == View.GONE)) {
                fieldToShow.setVisibility(View.VISIBLE);
                fieldToShow.requestEditFocus();
                labelToHide.setVisibility(View.GONE);
            }

            // List order matters: word, transcription, sample. Pushing onto the deque and popping
            // once yields the last visible one. For example, if word and sample are visible, the
            // deque holds sample above word and pop returns sample.
            List<SyladexEditText> inputs = new ArrayList<>(3);
            inputs.add(panel.wordInput);
            inputs.add(panel.transcriptionInput);
            inputs.add(panel.sampleInput);
            Deque<View> visibleFields = new ArrayDeque<>();
            for (SyladexEditText field : inputs) {
                // Clears every input's key listener first, so only one field forwards keys after
                // this step.
                field.setOnKeyListener(null);
                if (field.getVisibility() == View.VISIBLE) {
                    visibleFields.push(field);
                }
            }
            // the last visible field in the list forwards its key events
            SyladexEditText topMost = (SyladexEditText) visibleFields.pop();
            if (topMost != null) {
                topMost.setOnKeyListener(new KeyForwarder(this.panel));
            }
            panel.updateEditorActionListeners();
        }

        /**
         * The view argument is ignored; the call only makes the gender label visible again.
         */
        private void showGenderLabel(View focusedEditText) {
            panel.genderLabel.setVisibility(View.VISIBLE);
        }

        private void applyGenderFilter() {
            EditorPanel.this.applyGenderFilter();
        }

        public void handleClick(View view) {
            showGenderLabel(view);
        }

        public void refreshGenderFilter() {
            applyGenderFilter();
        }
    }

    /**
     * Looks up panel.keyListener at event time, so setKeyListener takes effect even after the
     * forwarder is attached. With no listener it returns false and default key handling continues.
     */
    static class KeyForwarder implements View.OnKeyListener {
        private EditorPanel panel;

        public KeyForwarder(EditorPanel panel) {
            this.panel = panel;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (panel.keyListener != null) {
                return panel.keyListener.onKey(v, keyCode, event);
            }
            return false;
        }
    }

    static class FocusListener implements View.OnFocusChangeListener {
        private EditorPanel panel;
        private SyladexEditText input;

        public FocusListener(EditorPanel panel, SyladexEditText input) {
            this.panel = panel;
            this.input = input;
        }

        /**
         * Gaining focus reapplies the IME options from settings. Losing focus hands the panel's
         * pair to the host, which is null until setPanelPair is called.
         */
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                panel.configureInput(input);
            } else {
                panel.host.showError(panel.getPanelPair());
            }
        }
    }

    static class EditorActionForwarder implements TextView.OnEditorActionListener {
        private EditorPanel panel;

        public EditorActionForwarder(EditorPanel panel) {
            this.panel = panel;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only IME_ACTION_NEXT is forwarded, and the action id is passed in the keyCode
            // position. configureInput sets NEXT only when word editing is enabled, so otherwise
            // nothing reaches the listener.
            if ((actionId == EditorInfo.IME_ACTION_NEXT) && (panel.keyListener != null)) {
                return panel.keyListener.onKey(v, actionId, event);
            }
            return false;
        }
    }

    private boolean pending = false;

    /**
     * A single shared instance that updateEditorActionListeners moves between inputs.
     */
    TextView.OnEditorActionListener editorActionListener = new EditorActionForwarder(this);
    public EditingView host;
    public RelativeLayout layout = null;
    private View.OnKeyListener keyListener = null;
    private PanelPair pairs;
    private LanguageListener translator = null;

    /**
     * Holds word, transcription and sample in that order; refreshInputs, release and the focus
     * wiring iterate it.
     */
    private List<SyladexEditText> editTexts = new ArrayList<>();
    public SyladexEditText wordInput;
    public SyladexEditText transcriptionInput;
    public SyladexEditText sampleInput;
    public GenderView genderView;

    /**
     * transcriptionLabel, sampleLabel and the three inputs are dereferenced without checks, so
     * they must be non-null. genderLabel, genderView, imagePanel, the warning views and translator
     * may be null. A non-null imageButton also requires imagePanel.
     */
    public EditorPanel(EditingView host, AppSettings2 settings, RelativeLayout layout, Item language, Selection2 languagePair, SyladexEditText wordInput, final boolean speechEnabled,
                       Map<EditingOptions, TextView> translations, TextView warningIcon, TextView cyrillicWarning, GenderView genderView, SyladexEditText transcription, SyladexEditText sample,
                       ImagePickerView imagePanel, final TextView genderLabel, final TextView transcriptionLabel, final TextView sampleLabel, TextView imageButton, InputValidator cyrillicChecker, LanguageListener translator) {
        this.host = host;
        this.settings = settings;
        this.layout = layout;
        this.language = language;
        this.languagePair = languagePair;
        this.closeCallback = null;
        this.speechEnabled = speechEnabled;
        this.translator = translator;

        this.editTexts.add(wordInput);
        this.editTexts.add(transcription);
        this.editTexts.add(sample);

        wordInput.setLanguage(this.language);
        wordInput.setLanguagePair(this.languagePair);
        wordInput.setHighlightingCirillicChars(this.settings.isWarnCyrillicInLatin());

        // The SAY action is shown whenever speech is enabled, but its listener is installed only
        // when a translator exists.
        if (this.speechEnabled) {
            wordInput.addVisibleAction(SyladexEditText.Action.SAY);
            if (this.translator != null) {
                wordInput.setSpeakListener(new EditTextFocusAction(this, wordInput));
            }
        } else {
            wordInput.removeVisibleAction(SyladexEditText.Action.SAY);
        }

        this.wordInput = wordInput;
        if (!CommonUtils.instance.isMapEmpty(translations)) {
            this.translateButtons.clear();
            this.translateButtons.putAll(translations);
        }
        this.warningIcon = warningIcon;
        this.cyrillicWarning = cyrillicWarning;

        this.genderView = genderView;
        this.transcriptionInput = transcription;
        this.sampleInput = sample;
        this.imagePanel = imagePanel;

        this.genderLabel = genderLabel;
        this.transcriptionLabel = transcriptionLabel;
        this.sampleLabel = sampleLabel;
        this.imageButton = imageButton;

        this.cyrillicChecker = cyrillicChecker;

        if (genderView != null) {
            genderView.setValidGenders(this.language);
            genderView.setVisible(false);
        }
        this.wordInput.setOnEditorActionListener(this.editorActionListener);
        // The text watcher is attached only when both warning views exist, because it writes to
        // both.
        if ((this.warningIcon != null) && (this.cyrillicWarning != null)) {
            this.wordInput.setOnEventsListener(new EditorTextWatcher(this));
        }
        for (SyladexEditText field : this.editTexts) {
            field.setOnFocusChangeListener(new FocusListener(this, field));
        }
        if (!CommonUtils.instance.isMapEmpty(this.translateButtons)) {
            for (Map.Entry<EditingOptions, TextView> data : this.translateButtons.entrySet()) {
                data.getValue().setOnClickListener(new ClickHandler(this, ClickTarget.TRANSLATE, data.getKey()));
            }
        }
        if (this.genderLabel != null)
            this.genderLabel.setOnClickListener(new ClickHandler(this, ClickTarget.GENDER));
        this.transcriptionLabel.setOnClickListener(new ClickHandler(this, ClickTarget.TRANSCRIPTION));
        this.sampleLabel.setOnClickListener(new ClickHandler(this, ClickTarget.SAMPLE));

        if (imageButton != null) {
            this.imageButton.setOnClickListener(new ClickHandler(this, ClickTarget.IMAGE));
            this.imagePanel.setUserClickListener(new ClickHandler(this, ClickTarget.IMAGE_CLOSE_BUTTON));
        }
        if (imagePanel != null) {
            imagePanel.setBoundItem(this);
        }
        // Applies the current settings and label state once all views are bound.
        this.refreshInputs();
    }

    private boolean hasSpecialLanguage() {
        return (this.language != null) && TextFormatHelper.isNativeLanguageField(this.language);
    }

    /**
     * Acts only for a special-language panel. There setViewsVisible resolves to GONE, so the
     * labels are hidden, and so is the gender view when genders are checked. For other languages,
     * label visibility stays as the setters left it.
     */
    private void updateLabels() {
        if (this.hasSpecialLanguage()) {
            this.setViewsVisible(this.genderLabel, this.transcriptionLabel, this.sampleLabel);
            if ((this.genderView != null)
                    && !CommonUtils.instance.isCollectionEmpty(this.genderView.getCheckedGenders())) {
                this.setViewsVisible(this.genderView);
                if (this.genderLabel != null)
                    this.genderLabel.setVisibility(View.GONE);
            }
        }
    }

    private void translateText(SyladexEditText view) {
        this.translator.onLanguageInput(view.getText().toString(), this.language);
    }

    private void translateMainText() {
        this.translator.onLanguageInput(this.wordInput.getText().toString(), this.language);
    }

    /**
     * Every non-null view gets the same visibility: VISIBLE for an ordinary language and GONE for
     * a special one.
     */
    private void setViewsVisible(View... views) {
        if (views == null) return;
        for (View view : views) {
            if (view == null) continue;
            view.setVisibility(!hasSpecialLanguage() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Exactly one input receives the shared listener: sample if visible, else transcription if
     * visible, else word. For example, with only word and transcription visible, transcription
     * gets it.
     */
    private void updateEditorActionListeners() {
        this.sampleInput.setOnEditorActionListener(null);
        this.transcriptionInput.setOnEditorActionListener(null);
        this.wordInput.setOnEditorActionListener(null);
        if (this.sampleInput.getVisibility() == View.VISIBLE) {
            this.sampleInput.setOnEditorActionListener(this.editorActionListener);
        } else if (this.transcriptionInput.getVisibility() == View.VISIBLE) {
            this.transcriptionInput.setOnEditorActionListener(this.editorActionListener);
        } else {
            this.wordInput.setOnEditorActionListener(this.editorActionListener);
        }
    }

    /**
     * Only a single checked gender colours the text, and the FORMAT_GENDER_TEXT preference is
     * passed to the formatter. With zero or several genders the plain string is written back,
     * which drops any earlier colouring.
     */
    private void applyGenderFilter() {
        Set<Gender> genders = this.genderView.getCheckedGenders();
        CharSequence text = this.wordInput.getText().toString();
        if (!CommonUtils.instance.isCollectionEmpty(genders) && (genders.size() == 1)) {
            text = TextFormatHelper.colorTextIfSingle(text, genders, false, AppSettings.getInstance().getBoolean(AppSettings.PreferenceKey.FORMAT_GENDER_TEXT));
        }
        this.wordInput.setText(text);
    }

    /**
     * A missing field counts as empty text rather than null.
     */
    private String trimmedText(SyladexEditText editText) {
        if (editText == null) return "";
        return editText.getText().toString().trim();
    }

    public PanelPair getPanelPair() {
        return this.pairs;
    }

    public boolean hasImage() {
        // Returns the picker's loading state; a panel without a picker reports false.
        if (this.imagePanel != null) return this.imagePanel.isLoading();
        return false;
    }

    public boolean isSpecialLanguage() {
        return hasSpecialLanguage();
    }

    public void showDetails(TranslationDialogResult dialogResult) {
        // Proceeds only for the باشه result and a non-empty translations map; otherwise the fields
        // stay unchanged.
        if (dialogResult.getResult() != PurchaseResult2.باشه) return;
        if (CommonUtils.instance.isMapEmpty(dialogResult.getTranslations())) return;

        StringBuilder translation = new StringBuilder();
        StringBuilder sample = new StringBuilder();
        StringBuilder transcription = new StringBuilder();
        Set<Gender> genders = new HashSet<Gender>();

        // Walks the translations in their stated order, skipping words that have no entry in the
        // map.
        for (Word key : dialogResult.getTranslationsOrder()) {
            TranslationStruct words = dialogResult.getTranslations().get(key);
            if (words == null) continue;
            if (!words.getWords().isEmpty()) {
                for (Translation t : words.getWords()) {
                    if (translation.length() > 0) {
                        translation.append(", ");
                    }
                    if ((t.gender != Gender.NONE) && (t.gender != null)) {
                        genders.add(t.gender);
                    }
                    // Each word is joined with ", " and followed by its usage note in parentheses.
                    // For example, "run" with note "sport" followed by "jog" gives "run (sport),
                    // jog".
                    translation.append(t.text);
                    if (!CommonUtils.instance.isEmpty(t.usageNote)) {
                        translation.append(String.format(" (%s)", t.usageNote));
                    }
                    // A transcription is skipped if it already appears as a substring of the
                    // collected text, so repeats are not listed twice.
                    if (!CommonUtils.instance.isEmpty(t.transcription) && !transcription.toString().contains(t.transcription)) {
                        if (transcription.length() > 0) {
                            transcription.append(", ");
                        }
                        transcription.append(t.transcription);
                    }
                }
            }
            if (!words.getExamples().isEmpty()) {
                if (sample.length() > 0) {
                    sample.append(System.getProperty("line.separator"));
                }
                sample.append(words.formatExamples());
            }
        }
        // Gender is applied only when every gendered translation agrees. For example, {MASCULINE,
        // FEMININE} is cleared to an empty set, which unchecks the view without changing its
        // visibility.
        if (genders.size() > 1) genders.clear();

        this.setTranslation(translation.toString());
        this.setGenders(genders);
        this.setSample(sample.toString());
        this.setTranscription(transcription.toString());
        this.updateLabels();
    }

    public void showTranslation(TranslationDialogResult translations) {
        this.showTranslation(translations, false);
    }

    public void showTranslation(TranslationDialogResult translations, boolean sample) {
        if (translations.getResult() != PurchaseResult2.باشه) return;
        if (CommonUtils.instance.isMapEmpty(translations.getTranslations())) return;
        // Uses only the first word in order for the text and transcription. A gender is taken only
        // when exactly one word was returned.
        Word firstWord = translations.getTranslationsOrder().get(0);
        Set<Gender> genders = new HashSet<Gender>();
        if (translations.getTranslationsOrder().size() == 1) {
            Gender gender = translations.getTranslationsOrder().get(0).gender;
            if (gender != null) {
                genders.add(gender);
            }
        }
        this.setTranslation(firstWord.word);
        this.setTranscription(firstWord.transcription);
        // An empty set skips setGenders, so the existing gender selection stays as it was.
        if (!CommonUtils.instance.isCollectionEmpty(genders)) {
            this.setGenders(genders);
        }
        // Samples from every entry are gathered in the map's iteration order, one block per line,
        // and only when requested.
        if (sample) {
            StringBuilder samples = new StringBuilder();
            for (TranslationStruct words : translations.getTranslations().values()) {
                if (!CommonUtils.instance.isNotEmptyCollection(words.getExamples())) continue;
                if (samples.length() > 0) {
                    samples.append(System.getProperty("line.separator"));
                }
                samples.append(words.formatExamples());
            }
            this.setSample(samples.toString());
        }
        this.updateLabels();
    }

    /**
     * Detaches focus and editor-action listeners and stops the gender view's timer. Call this
     * before the panel is dropped.
     */
    public void release() {
        if (this.imagePanel != null) this.imagePanel.reset();

        for (SyladexEditText field : this.editTexts) {
            field.setOnFocusChangeListener(null);
            field.setOnEditorActionListener(null);
        }
        if (this.genderView != null) {
            this.genderView.stopTimer();
        }
    }

    public void setGenders(Set<Gender> genders) {
        // Ignored for special-language panels and panels without a gender view.
        if ((this.genderView == null) || this.hasSpecialLanguage()) return;
        this.genderView.setCheckedGenders(genders);
        // An empty set only updates the checked state. A non-empty one also shows the selector,
        // hides its label and recolours the word.
        if (genders.size() > 0) {
            this.genderView.setVisible(true);
            if (this.genderLabel != null)
                this.genderLabel.setVisibility(View.GONE);
            this.applyGenderFilter();
        }
    }

    public void setImage(Bitmap bitmap) {
        if (this.imagePanel != null) {
            // The add-image button is shown only when no bitmap is set. imageButton is
            // dereferenced here, so it must exist whenever a picker does.
            this.imageButton.setVisibility(bitmap != null ? View.GONE : View.VISIBLE);
            this.imagePanel.setBitmap(bitmap, null);
            this.imagePanel.markIdle();
        }
    }

    public void configureInput(SyladexEditText field) {
        // The NEXT action is what lets EditorActionForwarder pass "next" to the key listener. Both
        // branches keep plain text input.
        if (settings.isWordEditEnabled()) {
            field.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            field.setRawInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            field.setImeOptions(EditorInfo.IME_ACTION_NONE);
            field.setRawInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    public void setKeyListener(View.OnKeyListener listener) {
        this.keyListener = listener;
    }

    public void setSample(String test) {
        if (!hasSpecialLanguage()) {
            if (test == null) test = "";
            // Null is treated as empty. Text reveals the field and moves the key forwarder to it
            // from the word input; empty text shows the label instead.
            if (test.length() > 0) {
                this.sampleLabel.setVisibility(View.GONE);
                this.sampleInput.setVisibility(View.VISIBLE);
                this.sampleInput.setText(test);
                this.sampleInput.moveCursorToEnd();
                this.sampleInput.setOnKeyListener(new KeyForwarder(this));
                this.wordInput.setOnKeyListener(null);
            } else {
                this.sampleLabel.setVisibility(View.VISIBLE);
                this.sampleInput.setVisibility(View.GONE);
            }
        } else {
            this.sampleLabel.setVisibility(View.GONE);
            this.sampleInput.setVisibility(View.GONE);
        }
        // Called last because the visibility changes above decide which input gets the action
        // listener.
        this.updateEditorActionListeners();
    }

    public void setTranscription(String test) {
        if (!hasSpecialLanguage()) {
            if (test == null) test = "";
            if (test.length() > 0) {
                this.transcriptionLabel.setVisibility(View.GONE);
                this.transcriptionInput.setVisibility(View.VISIBLE);
                this.transcriptionInput.setText(test);
                this.transcriptionInput.moveCursorToEnd();
                this.transcriptionInput.setOnKeyListener(new KeyForwarder(this));
                this.wordInput.setOnKeyListener(null);
            } else {
                this.transcriptionLabel.setVisibility(View.VISIBLE);
                this.transcriptionInput.setVisibility(View.GONE);
            }
        } else {
            this.transcriptionLabel.setVisibility(View.GONE);
            this.transcriptionInput.setVisibility(View.GONE);
        }
        this.updateEditorActionListeners();
    }

    /**
     * Resets the action listener as well, since the word input is its fallback holder.
     */
    public void setTranslation(String test) {
        this.wordInput.setText(test);
        this.wordInput.moveCursorToEnd();
        this.updateEditorActionListeners();
    }

    public void setPanelPair(PanelPair pair) {
        this.pairs = pair;
    }

    public void setSpeakEnabled(boolean enabled) {
        this.speechEnabled = enabled;
    }

    /**
     * Call after setSpeakEnabled to apply the new value; the constructor only applied the initial
     * value.
     */
    public void updateSpeechListener() {
        if (this.speechEnabled) {
            this.wordInput.addVisibleAction(SyladexEditText.Action.SAY);
            if (this.translator != null) {
                this.wordInput.setSpeakListener(new OwnerActionAdapter(this));
            }
        } else {
            this.wordInput.removeVisibleAction(SyladexEditText.Action.SAY);
        }
    }

    /**
     * Reapplies the IME and copy/paste icon settings to each input. Visible fields are re-set to
     * their own text with the cursor at the end.
     */
    public void refreshInputs() {
        for (SyladexEditText field : this.editTexts) {
            this.configureInput(field);
            field.setIconsVisibility(this.settings.isShowCopyPasteIcons());
            if (field.getVisibility() == View.VISIBLE) {
                field.setText(field.getText());
                field.setSelection(field.getText().length());
            }
        }
        this.updateLabels();
    }

    public void notifyClosed() {
        if (this.closeCallback != null) {
            this.closeCallback.perform();
        }
    }

    public void refreshImage() {
        if (this.imagePanel != null) {
            this.imagePanel.markIdle();
        }
    }

    public boolean hasWarning() {
        return this.hasWarning;
    }

    public boolean isImageOwner(ImagePickerView panel) {
        return (this.imagePanel == panel);
    }

    /**
     * Null, not an empty set, when the panel has no gender view.
     */
    public Set<Gender> getCheckedGenders() {
        if (this.genderView != null) {
            return this.genderView.getCheckedGenders();
        }
        return null;
    }

    public Bitmap getImage(boolean radius) {
        if (this.imagePanel != null) {
            return this.imagePanel.getPreviewBitmap(radius);
        }
        return null;
    }

    public ImagePickerView getImagePanel() {
        return this.imagePanel;
    }

    public Item getLanguage() {
        return this.language;
    }

    /**
     * Null until the panel has been added to a PanelPair.
     */
    public EditorPanel getOtherPanel() {
        if (this.pairs != null) {
            return this.pairs.getOtherPanel(this);
        }
        return null;
    }

    public String getSampleText() {
        return trimmedText(this.sampleInput);
    }

    public String getTranscriptionText() {
        return trimmedText(this.transcriptionInput);
    }

    public String getTranslationText() {
        return trimmedText(this.wordInput);
    }

    public void onTextTranslate(SyladexEditText view) {
        this.translateText(view);
    }

    public void onTranslateClick() {
        this.translateMainText();
    }
}
