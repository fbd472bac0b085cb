/*
 * Runs a typed-answer exercise: a card's word is shown, the user types its translation with either
 * the system input method or a built-in KeyboardView, and the text goes to the LearnSession
 * presenter for checking. attachHost must come before showProgress, because initKeyboard creates
 * the keyboard registry and the shake animation, and showProgress then binds every view and wires
 * the listeners. Each updateWordLists call loads the first card of each list and resets to the
 * waited state. updateState then switches between the editable field and a read-only result view.
 * A wrong answer plays a shake and a red-to-theme color fade before the presenter is told. The two
 * CardValues fields are shared buffers that the fill methods clear and refill.
 */
package com.syladex.fc.game.learn.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import app.flash.interlan.R;

import app.filter.Item;
import app.learning.config.ProviderType;
import app.model.Card;
import app.model.ItemList;
import app.model.Lesson;
import app.ui.dialog.MessageDialogBuilder;
import shared.core.main.game.state.AnswerState;
import shared.core.main.game.state.KeyboardLayout;
import app.learn.dialog.RoundDialog;
import app.dialogs.ForgetWordDialogHelper;
import app.dialogs.TextFormatHelper;
import app.dialogs.TextHelper;
import app.dialogs2.ConfigStore;
import shared.core.main.preferences.SelectionBlockCallback;
import app.backup2.AppSettings;
import app.util.CommonUtils;
import app.util.Localizer;
import app.util.Logger2;

import com.syladex.fc.controls.ProgressRoundButton;
import com.syladex.fc.game.learn.animation.CardAnimator;
import com.syladex.fc.game.learn.animation.CardBinder;
import com.syladex.fc.game.learn.callback.Callback;
import com.syladex.fc.game.learn.callback.LearnHost;
import com.syladex.fc.game.learn.controls.edittext.ChangeTextAnimatedEdit;
import com.syladex.fc.game.learn.controls.textview.ChangeTextAnimatedTextView;
import com.syladex.fc.game.learn.field.layout.VisualizationType;
import com.syladex.fc.game.learn.presenter.LearnSession;
import com.syladex.fc.keyboard.KeyboardRegistry;
import com.syladex.fc.keyboard.KeyboardView;
import com.syladex.fc.statistic.model.ExerciseType;

import java.util.List;

public class TypeItView extends RoundDialog {
    
    /**
     * The views are looked up in showProgress and stay null until then, which is why deactivate
     * and updateWordLists check them before use.
     */
    protected ProgressRoundButton showButton;
    protected ProgressRoundButton checkButton;
    protected ChangeTextAnimatedTextView wordView;
    protected ChangeTextAnimatedEdit translateEdit;
    protected ChangeTextAnimatedTextView translationView;
    protected KeyboardView keyboardView;
    /**
     * The first card of each list from updateWordLists; while either is null, both say buttons
     * stay off and refreshCard cannot run.
     */
    protected Card currentWord=null;
    protected Card currentTranslation=null;
    /**
     * Loaded by initKeyboard; animateAndNavigate replaces its listener on every call, so only the
     * answer from the latest call is reported when the shake ends.
     */
    protected Animation shakeAnimation = null;
    /**
     * Created at most once per instance, by the first initKeyboard call that has a host; it holds
     * every KeyboardLayout and tracks the current language pair.
     */
    protected KeyboardRegistry keyboard = null;
    protected Localizer localizer=Localizer.getInstance();

    /**
     * Reused buffers: fillWordInfo and fillWordResult clear them before refilling, so no field
     * from the previous card carries over; translationTextState is shared by showResult and
     * showWordNoImage.
     */
    protected CardBinder.CardValues wordTextState = new CardBinder.CardValues();
    protected CardBinder.CardValues translationTextState = new CardBinder.CardValues();
    /**
     * Counts showKeyboardHint calls while the hint flag is unset; the hint dialog appears when the
     * count is 1, that is, on the second call.
     */
    protected int attemptCount=0;

    /**
     * Passed to translateEdit.animateText; when that animation starts, the presenter is told to
     * finish the surrender step, and the end event is ignored.
     */
    CardAnimator.AnimationCallback clearListener = new CardAnimator.AnimationCallback() {
        @Override
        public void onStart() {
            getPresenter().finishSurrender();
        }

        @Override
        public void onEnd() {

        }
    };

    /**
     * Listener for the forget button on the translation view. While the stored message flag is
     * unset, a dialog is shown first and confirming it stores the flag and selects the current
     * translation; once the flag is set, the translation is selected at once.
     */
    protected class ForgetCallback implements Callback {

        /**
         * Storing the flag before the selection makes every later onComplete skip the dialog.
         */
        private void onMessageShown(ConfigStore configStore) {
            configStore.setBoolean(ConfigStore.ConfigKey.SHOW_FORGET_WORD_BUTTON_MESSAGE, true);
            gameModel.onWordSelected(currentTranslation);
        }

        public void onConfirm(ConfigStore configStore) {
            onMessageShown(configStore);
        }

        @Override
        public void onComplete() {
            ConfigStore configStore = ConfigStore.getInstance();
            if (!configStore.getBoolean(ConfigStore.ConfigKey.SHOW_FORGET_WORD_BUTTON_MESSAGE)) {
                // The dialog helper gets a ForgetButtonTask that calls onConfirm on this callback
                // with the same store.
                ForgetWordDialogHelper.INSTANCE.showForgetWordDialog(getHostActivity(), new ForgetButtonTask(this, configStore));
            } else {
                gameModel.onWordSelected(currentTranslation);
            }
        }
    }

    /**
     * Both sides are off unless both cards exist and the navigator is checked. With no selected
     * dictionary only the translation side is on. With one, a side is on only when its card's
     * language id equals the navigator language id. For example, navigator 3, word 3 and
     * translation 7 turns on only the word side.
     */
    private boolean isSayButtonEnabled(RecallItView.CardSide cardSide) {
        boolean wordSayEnabled = false;
        boolean translateSayEnabled = false;
        if ((currentWord!=null) && (currentTranslation!=null)) {
            Item currentWordLang = currentWord.getLangType();
            Item currentTranslationLang = currentTranslation.getLangType();
            if (host.getNavigator().isChecked()) {
                Item selectedDict = AppSettings.getInstance().getSelectedItem();
                translateSayEnabled = true;
                if (selectedDict!=null) {
                    Item activeLocale = host.getNavigator().getLanguage();
                    wordSayEnabled = (activeLocale.getId() == currentWordLang.getId());
                    translateSayEnabled = (activeLocale.getId() == currentTranslationLang.getId());
                }
            }
        }
        // Any side other than WORD gets the translation result.
        return (cardSide.equals(RecallItView.CardSide.WORD)) ? wordSayEnabled: translateSayEnabled;
    }

    /**
     * One CallbackForwarder is shared by both views, and it is only set on a side that is enabled;
     * no listener is set on a side that is off.
     */
    private void setupSayButtons() {
        boolean wordSayEnabled = isSayButtonEnabled(RecallItView.CardSide.WORD);
        boolean translateSayEnabled = isSayButtonEnabled(RecallItView.CardSide.TRANSLATION);

        wordView.setSayVisible(wordSayEnabled);
        translationView.setSayVisible(translateSayEnabled);

        CallbackForwarder callback = new CallbackForwarder(this);
        if (wordSayEnabled) {
            wordView.setSayButtonListener(callback);
        }
        if (translateSayEnabled) {
            translationView.setSayButtonListener(callback);
        }
    }

    /**
     * Builds the result text for the translation field. When the input is not empty, the text from
     * TextHelper.indicatePartialMismatch comes first, built from the card text, the input and the
     * theme's wrong-text color, followed by a line break. The card's correct text follows, and the
     * whole span is scaled to 0.8. For example, input "hous" on card "house" gives the mismatch
     * line, then "house", while empty input gives just "house". A null card stores the empty
     * string.
     */
    private void fillWordResult(Card card, String inputedText, CardBinder.CardValues values) {
        values.clear();
        SpannableStringBuilder word = new SpannableStringBuilder();
        if (card != null) {
            if (!CommonUtils.instance.isEmpty(inputedText)) {
                word.append(TextHelper.indicatePartialMismatch(gameModel.getCallback(),
                        gameModel.getSessionStatistics(),
                        gameModel.getStatisticsCounter(),
                        CommonUtils.instance.getThemeAttrData(host.getActivity(), R.attr.colorForWrongEnteredText),
                        CommonUtils.instance.defaultIfEmpty(card.getFirstText()),
                        CommonUtils.instance.defaultIfEmpty(inputedText)
                ));
                word.append("\n");
            }
            word.append(CommonUtils.instance.defaultIfEmpty(card.getFirstText()));
            values.putText(CardBinder.CardField.WORD, TextHelper.scaleSpan(word, 0.8f));
        } else {
            values.putText(CardBinder.CardField.WORD, CommonUtils.instance.getEmptyString());
        }
    }

    /**
     * Fills one card's values: the word, colored through TextFormatHelper; gender names when the
     * card has tags and a language; the sample when it is not empty; and, with withImage, the
     * first bitmap of the parent lesson's item list.
     */
    private void fillWordInfo(Card card, boolean withImage, CardBinder.CardValues values) {
        boolean isColoredText = AppSettings.getInstance().getFlag(AppSettings.PreferenceKey.COLORED_TEXT);
        values.clear();
        if (card != null) {
            values.putText(CardBinder.CardField.WORD,
                    TextFormatHelper.colorTextIfSingle(card.getFirstText(),
                            card.getTags(),
                            TextFormatHelper.isNativeFieldsHidden(card.getLangType()),
                            isColoredText));
            boolean samplePresent = !CommonUtils.instance.isEmpty(card.getSample());
            Bitmap image = null;
            if (!CommonUtils.instance.isCollectionEmpty(card.getTags()) && (card.getLangType()!=null)) {
                CharSequence stringGender = TextFormatHelper.joinGenderNames(card.getTags(),
                        card.getLangType(),
                        TextFormatHelper.isNativeFieldsHidden(card.getLangType()), isColoredText);
                values.putText(CardBinder.CardField.GENDER,stringGender);
            }
            if (withImage) {
                // The cast to Lesson throws ClassCastException if the card's parent has another
                // type.
                Lesson lesson = (Lesson)(card.getParent());
                if ((lesson!=null) && (lesson.getItemList()!=null)) {
                    ItemList imageList = lesson.getItemList();
                    if (imageList.getSize()>0) {
                        image = imageList.getValue(0).getBitmap();
                    }
                    // The list is cleared after it is read, even when it was empty, so a second
                    // read from the same lesson finds no image.
                    imageList.clear();
                }
            }
            if (samplePresent) {
                values.putText(CardBinder.CardField.SAMPLE, card.getSample());
            }
            if (image != null) {
                values.setBitmap(image);
            }
        } else {
            values.putText(CardBinder.CardField.WORD, CommonUtils.instance.getEmptyString());
        }
    }

    public TypeItView(int layoutId) {
        super(layoutId);
    }

    /**
     * Shows the checked answer. The same translationTextState drives both the edit field's
     * animation, which fires clearListener, and the translation view.
     */
    public void showResult(Card card, String inputedText) {
        fillWordResult(card, inputedText, translationTextState);
        translateEdit.animateText(translationTextState, clearListener);
        translationView.setTextWithAnimation(translationTextState);
    }

    @Override
    protected Boolean shouldShowForgetWordButton() {
        return  true;
    }

    public void showWord(Card word) {
        fillWordInfo(word, true, wordTextState);
        wordView.setTextWithAnimation(wordTextState);
    }

    /**
     * The hint is only considered while the settings flag is unset. Storing the flag after the
     * dialog stops later calls from counting or showing anything, so the hint appears at most once
     * for those settings.
     */
    public void showKeyboardHint() {
        AppSettings appSettings = AppSettings.getInstance();
        if (!appSettings.isFlagSet(AppSettings.PreferenceKey.SHOW_SYLADEX_KEYBOARD_MESSAGE)) {
            if (attemptCount==1) {
                new MessageDialogBuilder(host.getActivity())
                        .setMessage(localizer.getText(R.string.game_type_it_syladex_keyboard_message))
                        .setLightFont(true)
                        .setCondensedFont(false)
                        .setPositiveListener(DialogResultListener.INSTANCE)
                        .show();
                AppSettings.getInstance().setFlag(AppSettings.PreferenceKey.SHOW_SYLADEX_KEYBOARD_MESSAGE, true);
            }
            attemptCount++;
        }
    }

    /**
     * Wrong-answer feedback. The shake on the edit field reports the answer to the presenter when
     * it ends, and a 750 ms linear color fade from red to the theme's fieldTextColor runs
     * alongside it. shakeAnimation must already be loaded by initKeyboard.
     */
    public void animateAndNavigate(final String answer) {

        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                getPresenter().onWrongAnswer(answer);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        Integer colorFrom = Color.RED;
        TypedValue typedValue = new TypedValue();
        // With resolveRefs true, typedValue.data holds the final color of the attribute, which
        // ArgbEvaluator then blends to.
        host.getActivity().getTheme().resolveAttribute(R.attr.fieldTextColor, typedValue, true);
        Integer colorTo = typedValue.data;

        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(750);
        colorAnimation.setInterpolator(new LinearInterpolator());
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                applyColorAnimation(animator);
            }
        });

        colorAnimation.start();

        translateEdit.startAnimation(shakeAnimation);
    }

    /**
     * In this class shouldShowForgetWordButton returns true, so the button is shown and a new
     * ForgetCallback is attached for each card; a subclass can override it to hide the button.
     */
    protected void setupForgetButton() {
        boolean isForgetVisible = shouldShowForgetWordButton();
        translationView.setForgetVisible(isForgetVisible);

        if (isForgetVisible) {
            ForgetCallback callback = new ForgetCallback();
            translationView.setForgetButtonListener(callback);
        }
    }

    @Override
    public void applyTextSize(int value) {
        wordView.setModifierSize(value);
        translateEdit.applyTextSize(value);
        translationView.setModifierSize(value);
    }

    /**
     * Reapplies the input method. With the built-in keyboard, the layouts for the current language
     * pair are reloaded and the keyboard view is looked up again; otherwise the system keyboard is
     * shown for the edit field.
     */
    @Override
    public void onPause() {
        if (!shouldUseSystemKeyboard()) {
            keyboard.setKeyboards(getWordLanguage(), getTranslationLanguage());
            keyboardView = (KeyboardView) host.getActivity().findViewById(R.id.keyboard_view);
            keyboardView.setKeyboard(keyboard.getCurrentKeyboard(),
                    keyboard.getCurrentKey());
        } else {
            CommonUtils.instance.showKeyboard(host.getActivity().getWindow(), host.getActivity(), translateEdit);
        }
    }

    @Override
    public void attachHost(LearnHost host) {
        // initKeyboard reads the host field and does nothing while it is null, so it runs after
        // super.attachHost.
        super.attachHost(host);
        initKeyboard();
    }

    /**
     * Makes the field typeable and focused, with the selection action menu blocked and long click
     * off. It runs from showProgress and from every switch to the waited state.
     */
    protected void setupEditText() {
        translateEdit.setCustomSelectionActionModeCallback(new SelectionBlockCallback());
        translateEdit.setLongClickable(false);
        // This is called after showProgress sets selectable to false, so the field ends up
        // selectable.
        translateEdit.setTextIsSelectable(true);
        translateEdit.setCursorVisible(true);
        translateEdit.setFocusableInTouchMode(true);
        translateEdit.setFocusable(true);
        translateEdit.requestFocus();
        translateEdit.setInputType(524288);
        translateEdit.requestFocus();
    }

    /**
     * The edit mode is switched before the button text and visibility are posted.
     */
    public void updateState(AnswerState state) {
        updateEditMode(state);
        updateShowButton(state);
    }

    /**
     * The keyboard language pair comes from the game model: the word side from
     * getSessionStatistics and the translation side from getStatisticsCounter.
     */
    protected Item getWordLanguage() {
        return gameModel.getSessionStatistics();
    }

    protected Item getTranslationLanguage() {
        return gameModel.getStatisticsCounter();
    }

    /**
     * Throws ClassCastException if the game model is not a LearnSession.
     */
    public LearnSession getPresenter() {
        return (LearnSession)gameModel;
    }

    /**
     * With a host, the registry is built and every KeyboardLayout registered only on the first
     * call, but the shake animation is reloaded on each call. Without a host, nothing happens and
     * both stay null.
     */
    protected void initKeyboard() {
        LearnHost currentHost = host;
        if (currentHost != null) {
            if (keyboard == null) {
                this.keyboard = new KeyboardRegistry(currentHost.getActivity());
                for (KeyboardLayout entry : KeyboardLayout.values()) {
                    keyboard.register(entry.getLayout(), entry.getNameResId(), entry.getLocaleResId());
                }
            }
            shakeAnimation = AnimationUtils.loadAnimation(host.getActivity(), R.anim.typeit_shake_animation);
        }
    }

    @Override
    public void showProgress() {
        // Binds every view and puts the screen into the waited state; any exception is logged and
        // not rethrown, so views bound before the failure stay set and the rest stay null.
        super.showProgress();
        try {
            this.showButton = (ProgressRoundButton)host.getActivity().findViewById(R.id.game_typeit_Show);
            this.checkButton = (ProgressRoundButton)host.getActivity().findViewById(R.id.game_typeit_Check);
            this.wordView = (ChangeTextAnimatedTextView)host.getActivity().findViewById(R.id.game_typeit_Word);
            this.translateEdit = (ChangeTextAnimatedEdit)host.getActivity().findViewById(R.id.game_typeit_Translate);
            this.translationView = (ChangeTextAnimatedTextView)host.getActivity().findViewById(R.id.textview_translation);

            // For now the say button follows only the navigator check; setupSayButtons refines it
            // per card.
            this.translationView.setSayVisible(host.getNavigator().isChecked());
            this.translationView.setForgetVisible(false);

            boolean useSystemKeyboard = shouldUseSystemKeyboard();

            // The TYPE_IT override is used when one exists, otherwise TEXT_IMAGE.
            VisualizationType type = getOverrideOrDefault(ExerciseType.TYPE_IT, VisualizationType.TEXT_IMAGE);
            wordView.setFieldVisualizationType(type);
            wordView.setCompactMode(true);

            translationView.setVisibility(View.GONE);
            translateEdit.setVisibility(View.VISIBLE);
            translateEdit.setCustomSelectionActionModeCallback(new SelectionBlockCallback());
            translateEdit.setLongClickable(false);
            translateEdit.setTextIsSelectable(false);
            translateEdit.setCursorVisible(true);

            keyboardView = (KeyboardView) host.getActivity().findViewById(R.id.keyboard_view);
            keyboardView.setVisibility( useSystemKeyboard ? View.GONE : View.VISIBLE);

            // keyboard is only non-null after initKeyboard ran with a host, so this needs
            // attachHost first.
            if (!useSystemKeyboard) {
                keyboard.setKeyboards(getWordLanguage(), getTranslationLanguage());
                keyboardView.setKeyboard(keyboard.getCurrentKeyboard(),
                        keyboard.getCurrentKey());
            }
            translateEdit.setFocusableInTouchMode(true);
            translateEdit.setFocusable(true);
            translateEdit.requestFocus();
            translateEdit.setInputType(524288);

            setupEditText();
            // The listeners need showButton, checkButton and keyboardView, all bound above.
            setupListeners();

            // This is the same keyboard choice as above: either the system input method is shown,
            // or the window keeps it hidden so only the built-in view types.
            if (useSystemKeyboard) {
                CommonUtils.instance.showKeyboard(host.getActivity().getWindow(), host.getActivity(), translateEdit);
            } else {
                CommonUtils.instance.setKeyboardHidden(host.getActivity().getWindow());
            }

            // With the SYLADEX provider, a touch hides the soft keyboard and is consumed, so the
            // edit field never handles it. Other providers keep normal touch handling.
            translateEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (AppSettings.getInstance().getProvider()==ProviderType.SYLADEX) {
                        InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm!=null) {
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                        return true;
                    }
                    return false;
                }
            });

            translateEdit.setOnFocusChangeListener(new FocusChangeDelegate(this));
            applyTextSize(AppSettings.getInstance().getTextSize());

            // Each session starts in input mode: edit field visible, check text set and show
            // button visible.
            updateState(AnswerState.waited);

        } catch (Exception e) {
            Logger2.error("TypeItView::activate", e);
        }
    }

    // The system keyboard is used with the Android provider or when the language pair has no compatible built-in layout.
    private boolean shouldUseSystemKeyboard() {
        boolean useSystemKeyboard = false;
        if (AppSettings.getInstance().getProvider() != ProviderType.ANDROID) {
            useSystemKeyboard = !KeyboardLayout.Helper.isCompatible(getWordLanguage(), getTranslationLanguage());
        } else {
            useSystemKeyboard = true;
        }
        return useSystemKeyboard;
    }

    @Override
    public void hideProgress() {
        // Reapplies the word view type: the value stored for TYPE_IT in getWordStatistics, or
        // TEXT_IMAGE when there is none, followed by a layout refresh; wordView must be bound.
        VisualizationType nextType = VisualizationType.TEXT_IMAGE;
        if (getWordStatistics().containsKey(ExerciseType.TYPE_IT)) {
            nextType = (VisualizationType) getWordStatistics().get(ExerciseType.TYPE_IT);
        }
        wordView.setFieldVisualizationType(nextType);
        wordView.refreshLayout();
    }

    @Override
    public void deactivate() {
        // Frees the views' images and, when the edit field exists, sets the window's input mode to
        // always hidden, clears focus and hides the input method so the keyboard does not stay up
        // after the exercise.
        super.deactivate();
        if (wordView!=null) {
            wordView.clearImage();
        }
        if (translationView!=null) {
            translationView.clearImage();
        }
        if (translateEdit!=null) {
            host.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            translateEdit.clearFocus();
            InputMethodManager imm = (InputMethodManager) host.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(translateEdit.getWindowToken(), 0);
        }
    }

    @Override
    public String getTitle() {
        return localizer.getString(R.string.game_typeit_title);
    }

    @Override
    public void updateWordLists(List<Card> leftItems, List<Card> rightItems) {
        // Only the first card of each list is used. If either list is empty or the views are not
        // bound yet, the call is ignored and the previous cards stay.
        if ((leftItems.size()!=0) && (rightItems.size()!=0) && (wordView!=null) && (translateEdit!=null)) {

            currentWord = leftItems.get(0);
            currentTranslation = rightItems.get(0);
            // The reset to waited comes first so the edit field is visible and enabled before new
            // text arrives; the say and forget buttons are set last because they read the new
            // cards.
            updateState(AnswerState.waited);

            showWord(currentWord);
            // Passing null fills translationTextState with just an empty word, which clears the
            // last answer from the edit field and the translation view.
            showWordNoImage(null);
            setupSayButtons();
            setupForgetButton();
        }
    }

    protected void submitAnswer() {
        // The field's raw text is sent as typed, without trimming.
        getPresenter().handleInput(translateEdit.getText().toString());
    }

    protected void showAnswer2() {
        getPresenter().onSurrender();
    }

    private void setupListeners() {
        showButton.setOnClickListener(new ControllerClickListener(this));
        checkButton.setOnClickListener(new SecondaryClickListener(this));
        translateEdit.setOnEditorActionListener(new EditorActionDelegate(this));

        // Keys from the built-in keyboard are ignored while the field is disabled, that is, after
        // a wrong answer or surrender. Characters replace the selection and put the cursor after
        // them, or are inserted at the cursor. For example, "cat" with "a" selected (1 to 2) and
        // key "o" gives "cot" with the cursor at 2.
        keyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyActionListener() {
            @Override
            public void onKey(CharSequence characters, int[] keyCodes) {
                if (!translateEdit.isEnabled()) {
                    return;
                }

                Editable editable = translateEdit.getText();
                int start = translateEdit.getSelectionStart();
                int end = translateEdit.getSelectionEnd();
                if (characters != null) {
                    if (start != end) {
                        Selection.removeSelection(editable);
                        editable.replace(start, end, characters);
                        Selection.setSelection(editable, start + characters.length());
                    } else {
                        editable.insert(start, characters);
                    }
                } else if (keyCodes != null) {
                    // -5 deletes, -10 switches the keyboard layout
                    if (keyCodes[0] == -5) {
                        // A delete removes the selection, or else the single character before the
                        // cursor. For example, "cat" with the cursor at 3 becomes "ca"; at 0 with
                        // no selection nothing changes.
                        if (start != end) {
                            editable.delete(start, end);
                        } else if (start > 0) {
                            editable.delete(start - 1, start);
                        }
                    } else if (keyCodes[0] == -10) {

                        // After the swap, the view is given the registry's new current keyboard
                        // and key so that it shows the swapped layout.
                        keyboard.swapKeyboards();
                        keyboardView.setKeyboard(keyboard.getCurrentKeyboard(),
                                keyboard.getCurrentKey());
                    }
                }
            }
        });
    }

    /**
     * Like showWord, but into the translation side's buffer, with no image, and through both the
     * edit field's animation and the translation view.
     */
    public void showWordNoImage(Card word) {
        fillWordInfo(word, false, translationTextState);
        translateEdit.animateText(translationTextState, clearListener);
        translationView.setTextWithAnimation(translationTextState);
    }

    public void onFocusChanged(View v, boolean hasFocus) {
        hideKeyboard(v, hasFocus);
    }

    /**
     * With the system keyboard, gaining focus shows it and losing focus does nothing. With the
     * built-in keyboard, the input method is hidden on every focus change, whether focus is gained
     * or lost.
     */
    private void hideKeyboard(View v, boolean hasFocus) {
        if (shouldUseSystemKeyboard()) {
            if (hasFocus) {
                CommonUtils.instance.showKeyboard(host.getActivity().getWindow(), host.getActivity(), translateEdit);
            }
        } else {
            InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm!=null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    /**
     * In waited, the check button shows the check text and the show button is visible. After a
     * wrong answer or surrender, it shows the wait text and the show button turns invisible but
     * keeps its space. Other states change nothing.
     */
    private void updateShowButton(AnswerState state) {
        switch (state) {
            case waited:
            {
                LearnBaseView.postButtonText(checkButton, localizer.getString(R.string.game_typeit_check));
                LearnBaseView.postVisibility(showButton, View.VISIBLE);
                break;
            }
            case wrong_answer:
            case surrender: {
                LearnBaseView.postButtonText(checkButton, localizer.getString(R.string.game_typeit_wait_for_next_try));
                LearnBaseView.postVisibility(showButton, View.INVISIBLE);
                break;
            }
        }
    }

    /**
     * waited shows the edit field and reruns setupEditText, which also requests focus.
     * wrong_answer and surrender show translationView and disable the field, which also makes
     * onKey ignore built-in keys.
     */
    private void updateEditMode(AnswerState state) {
        switch (state) {
            case waited: {
                translationView.setVisibility(View.GONE);
                translateEdit.setVisibility(View.VISIBLE);
                setupEditText();
                translateEdit.setEnabled(true);
                translateEdit.setClickable(true);
                translateEdit.setCursorVisible(true);
                break;
            }
            case wrong_answer:
            case surrender: {
                translationView.setVisibility(View.VISIBLE);
                translateEdit.setVisibility(View.GONE);
                translateEdit.setEnabled(false);
                translateEdit.setClickable(false);
                translateEdit.setCursorVisible(false);
                break;
            }
        }
    }

    private void onShowPressed(View view) {
        showAnswer2();
    }

    private void onCheckPressed(View view) {
        submitAnswer();
    }

    private boolean onEditorDone(TextView v, int actionId, KeyEvent event) {
        // Only IME_ACTION_DONE submits and consumes the event; other actions return false so the
        // default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submitAnswer();
            return true;
        }
        return false;
    }

    private void applyColorAnimation(ValueAnimator updatedAnimation) {
        // ArgbEvaluator produces an Integer color, so the cast matches what animateAndNavigate
        // sets up.
        translateEdit.setTextColor((Integer) updatedAnimation.getAnimatedValue());
    }

    private void refreshCard(Object newItem) {
        // Uses the current translation's parent lesson, so updateWordLists must have set
        // currentTranslation first.
        gameModel.checkAnswerWithExtra((Lesson) currentTranslation.getParent(), false,null);
    }

    /**
     * These public methods lead to the private handlers so that listener objects outside the
     * class, such as EditorActionDelegate and FocusChangeDelegate, can reach them.
     */
    public void onShowClicked(View v) {
        onShowPressed(v);
    }

    public void onCheckClicked(View v) {
        onCheckPressed(v);
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return this.onEditorDone(v, actionId, event);
    }

    public void onAnimationUpdate(ValueAnimator updatedAnimation) {
        this.applyColorAnimation(updatedAnimation);
    }

    public void onResultChanged(Object newItem) {
        this.refreshCard(newItem);
    }

    /**
     * Positive button of the built-in keyboard hint. The hint only informs, and its shown flag is
     * already stored, so there is nothing left to do.
     */
    protected static void handleDialogResult(android.app.Dialog dialog, app.ui.dialog.DialogResult2 result) {
    }
}
