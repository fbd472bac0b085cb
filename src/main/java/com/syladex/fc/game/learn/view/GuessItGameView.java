/*
 * Runs a multiple-choice round in which one card's word is shown in an animated text view and up
 * to five animated buttons offer candidate cards. showProgress looks up the word view and buttons
 * by id and wires their click listeners, so it must run before updateWordLists. updateWordLists
 * binds the prompt and the options and records in buttonWords which card each button shows. Clicks
 * resolve a button to its card through that map for the presenter, and markAnswer,
 * resetButtonState and disableAllButtons use the same map.
 */
package com.syladex.fc.game.learn.view;

import android.view.View;
import android.widget.Button;

import app.flash.interlan.R;

import app.dialogs2.ConfigStore;
import app.model.Card;
import app.model.ItemList;
import app.model.Lesson;
import app.dialogs.ForgetWordDialogHelper;
import app.dialogs.TextFormatHelper;
import app.learn.dialog.RoundDialog;
import app.backup2.AppSettings;
import app.filter.Item;
import app.util.CommonUtils;
import app.util.Logger2;

import com.syladex.fc.game.learn.animation.CardBinder.CardField;
import com.syladex.fc.game.learn.animation.CardBinder.CardValues;
import com.syladex.fc.game.learn.callback.Callback;
import com.syladex.fc.game.learn.controls.button.ChangeTextAnimatedButton;
import com.syladex.fc.game.learn.controls.textview.ChangeTextAnimatedTextView;
import com.syladex.fc.game.learn.field.layout.VisualizationType;
import com.syladex.fc.statistic.model.ExerciseType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuessItGameView extends RoundDialog {
	
	/**
	 * Found by id in showProgress; deactivate checks it for null, but destroy and the binding
	 * methods assume it is set.
	 */
	private ChangeTextAnimatedTextView wordView;
    /**
     * Holds buttons in translateButtonIds order, so index i shows option i; rebuilt on each
     * showProgress and emptied on deactivate and destroy.
     */
    private final List<ChangeTextAnimatedButton> translateButtons = new ArrayList<ChangeTextAnimatedButton>();    
    /**
     * Keyed by button; a button's entry is overwritten whenever it gets a new card, and only
     * buttons bound since the last clear appear as keys.
     */
    private final Map<ChangeTextAnimatedButton, Card> buttonWords = new HashMap<ChangeTextAnimatedButton, Card>();

	/**
	 * Five slots; a round with more items than this leaves the extra items without a button.
	 */
	private static final int[] translateButtonIds = {
        R.id.game_guessit_Translate1,
        R.id.game_guessit_Translate2,
        R.id.game_guessit_Translate3,
        R.id.game_guessit_Translate4,
        R.id.game_guessit_Translate5
    };
    private final CardValues wordModel = new CardValues();
    /**
     * One model per option, recreated only when the option count changes between rounds.
     */
    private final List<CardValues> optionModels = new ArrayList<>();
    /**
     * Stays null until the first non-empty updateWordLists; the say and forget actions and
     * showParentSet read it.
     */
    protected Card currentWord = null;

	public GuessItGameView(int layoutId) {
        super(layoutId);
    }

	private void handleButtonClick(ChangeTextAnimatedButton button, View v) {
        selectWord(button);
    }

	/**
	 * The model argument is ignored; the current word must be set and its parent must be a Lesson,
	 * or the cast fails.
	 */
	private void showParentSet(Object model) {
        Lesson lesson = (Lesson)currentWord.getParent();
        gameModel.checkAnswerWithExtra(lesson, false, null);
    }

	private void bindButtonListeners() {
		for (ChangeTextAnimatedButton button : translateButtons) {
            if (button != null) {
                button.setOnClickListener(new ButtonClickListener(this, button));
            }
		}
	}

	private void bindWordView(Card card, boolean mask) {
        // Reset first because GENDER and the bitmap are only filled in conditionally and would
        // otherwise carry over from the previous card.
        wordModel.clear();
		wordModel.putText(CardField.WORD, TextFormatHelper.colorTextIfSingle(card.getFirstText(), card.getTags(), TextFormatHelper.isNativeFieldsHidden(card.getLangType()), mask));
        wordModel.putText(CardField.TRANSCRIPTION, card.getTranscription());
        wordModel.putText(CardField.SAMPLE, card.getSample());
        if (!CommonUtils.INSTANCE.isCollectionEmpty(card.getTags())) {
            wordModel.putText(CardField.GENDER, TextFormatHelper.joinGenderNames(card.getTags(), card.getLangType(), TextFormatHelper.isNativeFieldsHidden(card.getLangType()), mask));
        }
        Lesson parent = (Lesson)card.getParent();
        if (parent != null) {
            ItemList textSet = parent.getItemList();
            // Only the first item's bitmap is used. Clearing drops only the loaded frames; the
            // item list reads them from the database again on next access.
            if (textSet != null && textSet.getSize() > 0) {
                wordModel.setBitmap(textSet.getValue(0).getBitmap());
            }
            if (textSet != null) {
                textSet.clear();
            }
        }
        wordView.setTextWithAnimation(wordModel);
    }

    /**
     * True only when there is a word, the navigator is checked, a current user exists, and the
     * navigator's language id equals the card's language id; for example ids 3 and 3 pass, while 3
     * and 4 do not.
     */
    private boolean isCurrentWordPlayable() {
        if(currentWord != null) {
            Item lang = currentWord.getLangType();
			return host.getNavigator().isChecked() && AppSettings.getInstance().getCurrentUser() != null
                    && host.getNavigator().getLanguage().getId() == lang.getId();
        }
        return false;
    }

	/**
	 * Visibility is updated every round, but a listener is attached only when the button is shown.
	 */
	private void setupForgetButton() {
        boolean showForget = shouldShowForgetWordButton();
        wordView.setForgetVisible(showForget);
        if (showForget) {
            Callback forgetAction = new ForgetHandler();
            wordView.setForgetButtonListener(forgetAction);
        }
    }

    /**
     * A press while SHOW_FORGET_WORD_BUTTON_MESSAGE is false opens a confirmation dialog;
     * confirmForget sets that flag to true, so after it has run, later presses call onWordSelected
     * directly without asking.
     */
    protected class ForgetHandler implements Callback {
        private void confirmForget(ConfigStore config) {
            config.setBoolean(ConfigStore.ConfigKey.SHOW_FORGET_WORD_BUTTON_MESSAGE, true);
            gameModel.onWordSelected(currentWord);
        }

        @Override
        public void onComplete() {
            ConfigStore config = ConfigStore.getInstance();
            if (!config.getBoolean(ConfigStore.ConfigKey.SHOW_FORGET_WORD_BUTTON_MESSAGE)) {
                // Ask once before forgetting; the answer is remembered in the config
                ForgetWordDialogHelper.INSTANCE.showForgetWordDialog(GuessItGameView.this.getHostActivity(), new ForgetRunnable(this, config));
            } else {
                gameModel.onWordSelected(currentWord);
            }
        }

        public void onForget(ConfigStore config) {
            confirmForget(config);
        }
    }

	/**
	 * The adapter is built every round but wired to the view only when the current word is
	 * playable.
	 */
	private void setupSayButton() {
        boolean playable = isCurrentWordPlayable();
        wordView.setSayVisible(playable);
        ResultCallbackAdapter callback = new ResultCallbackAdapter(this);
        if (playable) {
            wordView.setSayButtonListener(callback);
        }
    }

	@Override
    public void applyTextSize(int size) {
        wordView.setModifierSize(size);
        for (Button button : translateButtons) {
            if (button instanceof ChangeTextAnimatedButton) {
                ((ChangeTextAnimatedButton)button).setHelperIndex(size);
            }
        }
    }

	/**
	 * Works on buttonWords keys, so buttons never bound to a card are left untouched.
	 */
	public void disableAllButtons() {
		for(Map.Entry<ChangeTextAnimatedButton, Card> i : buttonWords.entrySet()) {
			i.getKey().disableClick();
		}
	}

	/**
	 * Re-enables clicking on every bound button; updateWordLists calls it last to unlock a fresh
	 * round.
	 */
	public void stopButtonsAnimation() {
		for(Map.Entry<ChangeTextAnimatedButton, Card> i : buttonWords.entrySet()) {
			i.getKey().enableClick();
		}
	}

	/**
	 * A button with no card in buttonWords is ignored, so a click never reaches the presenter with
	 * null.
	 */
	protected void selectWord(ChangeTextAnimatedButton button) {
        Card selected = buttonWords.get(button);
        if(selected != null) {
            gameModel.onWordUpdated(selected);
        }		
	}

	/**
	 * Matches by reference, not equals, so only the exact Card instance shown on a button resets
	 * it to NORMAL.
	 */
	public void resetButtonState(Card careNew) {
		for(Map.Entry<ChangeTextAnimatedButton, Card> i : buttonWords.entrySet()) {
			if(i.getValue() == careNew) {
				i.getKey().setState(ChangeTextAnimatedButton.ButtonStyle.NORMAL);
			}
		}
	}

	@Override
    public void showProgress() {
        super.showProgress();
        // Any failure here, such as a missing id or a view of another class, is only logged, which
        // can leave translateButtons partly filled and listeners unbound.
        try {
			int textSize = AppSettings.getInstance().getTextSize();

			translateButtons.clear();
			wordView = (ChangeTextAnimatedTextView) host.getActivity().findViewById(R.id.game_guessit_Word);
			wordView.setModifierSize(textSize);
            // A SELECT_IT override from the word statistics wins; otherwise TEXT_IMAGE is used.
            VisualizationType visualization = getOverrideOrDefault(ExerciseType.SELECT_IT,  VisualizationType.TEXT_IMAGE);
            wordView.setFieldVisualizationType(visualization);
            for (int btnId : translateButtonIds) {
				ChangeTextAnimatedButton button = (ChangeTextAnimatedButton) host.getActivity().findViewById(btnId);
                translateButtons.add(button);
				button.setHelperIndex(textSize);
			}
			bindButtonListeners();

        } catch (Exception ex) {
			Logger2.error("Error setActivity.", ex);
		}        
    }

	@Override
	public void hideProgress() {
		VisualizationType visualization = VisualizationType.TEXT_IMAGE;
        Map<ExerciseType, VisualizationType> hints = getWordStatistics();
        ExerciseType hintType = ExerciseType.SELECT_IT;
        if (hints.containsKey(hintType)) {
            visualization = getWordStatistics().get(hintType);
        }
		wordView.setFieldVisualizationType(visualization);
		wordView.refreshLayout();
    }

	@Override
	public void deactivate() {
		super.deactivate();
		// wordView may still be null if showProgress never ran or failed before the lookup.
		if (wordView != null) {
            wordView.clearImage();
        }
        translateButtons.clear();
        buttonWords.clear();
    }

	@Override
	public void destroy() {
		// Unlike deactivate, this does not check wordView, so destroy requires a successful
		// showProgress first.
		wordView.clearImage();
		translateButtons.clear();
		buttonWords.clear();
		super.destroy();
	}

	@Override
	public String getTitle() {
		return resources.getString(R.string.game_guessit_title);
	}

	/**
	 * Reference match as in resetButtonState; every button showing that card gets the same state.
	 */
	public void markAnswer(Card word, boolean isRight) {
		for(Map.Entry<ChangeTextAnimatedButton, Card> i : buttonWords.entrySet()) {
			if(i.getValue() == word) {
				if(isRight) {
					i.getKey().setState(ChangeTextAnimatedButton.ButtonStyle.RIGHT_PRESSED);
				} else {
					i.getKey().setState(ChangeTextAnimatedButton.ButtonStyle.WRONG_PRESSED);
				}
			}
		}
	}

	@Override
	public void updateWordLists(List<Card> answers, List<Card> items) {
        boolean mask = AppSettings.getInstance().getFlag(AppSettings.PreferenceKey.v1);
		// With no prompt or no options, the previous round stays on screen unchanged.
		if(answers.isEmpty() || items.isEmpty()) {
			return;
		}

		bindWordView(answers.get(0), mask);
		currentWord = answers.get(0);

		for (final ChangeTextAnimatedButton button : translateButtons) {
            button.setVisibility(View.VISIBLE);
			button.setState(ChangeTextAnimatedButton.ButtonStyle.NORMAL);
		}

        // For example, going from 5 options to 4 rebuilds the list with 4 fresh models, while
        // going from 4 to 4 reuses them.
        if (optionModels.size() != items.size()) {
            optionModels.clear();
            for (int i = 0; i < items.size(); i++) {
                optionModels.add(new CardValues());
            }
        }

        for (int i = 0; i < items.size(); i++) {
            Card item = items.get(i);
			optionModels.get(i).clear();
            optionModels.get(i).putText(CardField.WORD, TextFormatHelper.colorTextIfSingle(item.getFirstText(), item.getTags(), TextFormatHelper.isNativeFieldsHidden(item.getLangType()), mask));
            if (!CommonUtils.INSTANCE.isCollectionEmpty(item.getTags())) {
                optionModels.get(i).putText(CardField.GENDER, TextFormatHelper.joinGenderNames(item.getTags(), item.getLangType(), TextFormatHelper.isNativeFieldsHidden(item.getLangType()), mask));
            }
        }

        // Bounded by both sizes: with 7 items only the first 5 get a button, and with 3 items only
        // the first 3 buttons are bound.
        for (int i = 0; i < items.size() && i < translateButtons.size(); i++) {
            ChangeTextAnimatedButton button = translateButtons.get(i);
            if (button != null) {
                button.setTextWithAnimation(optionModels.get(i));
                // put replaces this button's previous card; entries for buttons beyond the item
                // count are not removed here.
                buttonWords.put(button, items.get(i));
            }
        }

        // INVISIBLE keeps the unused slots' space in the layout, so the remaining buttons stay in
        // place; with 3 items, slots 3 and 4 are hidden.
        for (int i = items.size(); i < translateButtons.size(); i++) {
            translateButtons.get(i).setVisibility(View.INVISIBLE);
        }

		setupSayButton();
		setupForgetButton();

		stopButtonsAnimation();
		
	}

	public void onTranslateButtonClick(ChangeTextAnimatedButton button, View v) {
		handleButtonClick(button, v);
	}

	public void onShowParentSet(Object model) {
		showParentSet(model);
	}

}
