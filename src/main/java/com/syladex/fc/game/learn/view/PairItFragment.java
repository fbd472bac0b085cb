/*
 * Runs a pairing round as a dialog with two FieldController groups of button slots, one for words
 * and one for translations. showProgress attaches both groups to the host activity and registers
 * listeners that turn button add and remove events into game model calls. deactivate drops those
 * listeners, and both deactivate and destroy reset the two groups. updateWordLists turns cards
 * into CardValues, gives each pair at most one lesson image, binds both groups and then resets
 * their button states.
 */
package com.syladex.fc.game.learn.view;

import android.graphics.Bitmap;

import app.model.Card;
import app.model.ItemList;
import app.model.Lesson;
import app.learn.dialog.RoundDialog;
import app.backup2.AppSettings;
import app.dialogs.TextFormatHelper;
import app.util.CommonUtils;
import app.flash.interlan.R;

import com.syladex.fc.game.learn.animation.CardBinder;
import com.syladex.fc.game.learn.animation.CardBinder.CardValues;
import com.syladex.fc.game.learn.controls.togglebutton.ModifierToggleButton;
import com.syladex.fc.game.learn.field.FieldController;
import com.syladex.fc.game.learn.listener.ResultListener;
import com.syladex.fc.game.learn.presenter.PairPresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PairItFragment extends RoundDialog {

    private final FieldController wordGroup = new FieldController(
            Arrays.asList(
                    R.id.game_pairit_tableLayout_Word1,
                    R.id.game_pairit_tableLayout_Word2,
                    R.id.game_pairit_tableLayout_Word3,
                    R.id.game_pairit_tableLayout_Word4,
                    R.id.game_pairit_tableLayout_Word5));

    private final FieldController translateGroup = new FieldController(
            Arrays.asList(
                    R.id.game_pairit_tableLayout_Translate1,
                    R.id.game_pairit_tableLayout_Translate2,
                    R.id.game_pairit_tableLayout_Translate3,
                    R.id.game_pairit_tableLayout_Translate4,
                    R.id.game_pairit_tableLayout_Translate5));

    /**
     * Held so that deactivate can remove the same instances showProgress added; both stay null
     * until showProgress runs.
     */
    private ResultListener<Card> wordListener;
    private ResultListener<Card> translateListener;

    /**
     * Reads the bitmap of the lesson's first item, if there is one, then clears the lesson's item
     * list whether or not a bitmap was found. When none is found, values keep whatever bitmap they
     * already had. A null lesson or null values makes this a no-op.
     */
    private void applyLessonImage(final Lesson lesson, final CardValues values) {
        if (lesson != null && values != null) {
            Bitmap bp = null;
            final ItemList items = lesson.getItemList();
            if (items != null && items.getSize() > 0) {
                bp = items.getValue(0).getBitmap();
            }
            if (items != null) {
                items.clear();
            }
            if (bp != null) {
                values.setBitmap(bp);
            }
        }
    }

    /**
     * The word text is the card's first text coloured by TextFormatHelper. A gender line is added
     * only when the card has tags. The card and its parent are stored as objects.
     */
    private CardValues createItem(final Card card, final boolean hideSomeFields) {
        final CardValues values = new CardValues();
        final CharSequence text = TextFormatHelper.colorTextIfSingle(card.getFirstText(), card.getTags(), TextFormatHelper.isNativeFieldsHidden(card.getLangType()), hideSomeFields);
        values.putText(CardBinder.CardField.WORD, text);
        if (!CommonUtils.instance.isCollectionEmpty(card.getTags())) {
            final CharSequence joinedGenders = TextFormatHelper.joinGenderNames(card.getTags(), card.getLangType(), TextFormatHelper.isNativeFieldsHidden(card.getLangType()), hideSomeFields);
            values.putText(CardBinder.CardField.GENDER, joinedGenders);
        }
        values.putObject(CardBinder.CardField.IWORD, card);
        values.putObject(CardBinder.CardField.IRECORD, card.getParent());
        return values;
    }

    @Override
    public void applyTextSize(int textModifier) {
        for (final ModifierToggleButton b : this.wordGroup.getButtons()) {
            b.setModifierIndex(textModifier);
        }

        for (final ModifierToggleButton b : this.translateGroup.getButtons()) {
            b.setModifierIndex(textModifier);
        }
    }

    public void clearAllGroups() {
        this.wordGroup.refreshButtons();
        this.translateGroup.refreshButtons();
    }

    public void finishAllGroups() {
        this.wordGroup.resetButtonStates();
        this.translateGroup.resetButtonStates();
    }

    public void hideTranslations() {
        this.translateGroup.showRightAnswers();
    }

    public void showTranslations() {
        this.translateGroup.showWrongAnswers();
    }

    public void hideWords() {
        this.wordGroup.showRightAnswers();
    }

    public void showWords() {
        this.wordGroup.showWrongAnswers();
    }

    public void releaseTranslations() {
        this.translateGroup.uncheckAll();
    }

    public void releaseWords() {
        this.wordGroup.uncheckAll();
    }

    @Override
    public void showProgress() {
        super.showProgress();

        this.wordGroup.setActivity(host.getActivity(), this);
        // In the word column, a removal calls onWordRemoved and an addition calls onWordFlagged.
        this.wordListener = new ResultListener<Card>() {
            @Override
            public void onItemRemoved(Card item) {
                gameModel.onWordRemoved(item);
            }

            @Override
            public void onItemAdded(Card item) {
                gameModel.onWordFlagged(item);
            }
        };
        this.wordGroup.addListener(this.wordListener);

        this.translateGroup.setActivity(host.getActivity(), this);
        // In the translation column, a removal calls onWordUpdated and an addition calls
        // onWordAnswered.
        this.translateListener = new ResultListener<Card>() {
            @Override
            public void onItemRemoved(Card item) {
                gameModel.onWordUpdated(item);
            }

            @Override
            public void onItemAdded(Card item) {
                gameModel.onWordAnswered(item);
            }
        };
        this.translateGroup.addListener(this.translateListener);
    }

    @Override
    public void hideProgress() {
        // The model hears of the pause before both groups redraw.
        getGameModel().onViewPaused();
        this.wordGroup.refreshVisualization();
        this.translateGroup.refreshVisualization();
    }

    @Override
    public void deactivate() {
        super.deactivate();

        // The null checks cover deactivate running before showProgress ever set the listeners.
        if (this.wordListener != null) {
            this.wordGroup.removeListener(this.wordListener);
        }
        this.wordGroup.reset();
        this.translateGroup.reset();
        if (this.translateListener != null) {
            this.translateGroup.removeListener(this.translateListener);
        }
    }

    @Override
    public void destroy() {
        this.wordGroup.reset();
        this.translateGroup.reset();
        super.destroy();
    }

    @Override
    public void swapWords(Card word1, Card word2) {
        // Only word1's button in the word column and word2's button in the translation column are
        // hidden.
        this.wordGroup.hideButtonFor(word1);
        this.translateGroup.hideButtonFor(word2);
    }

    @Override
    public String getTitle() {
        return resources.getString(R.string.game_pairit_title);
    }

    @Override
    public int getProgressPercent() {
        // The result is the longer of the two columns' animation durations, truncated to int.
        final long wordDuration = this.wordGroup.getAnimationDuration(host.getActivity());
        final long translateDuration = this.translateGroup.getAnimationDuration(host.getActivity());
        return (int) Math.max(wordDuration, translateDuration);
    }

    @Override
    public void updateWordLists(final List<Card> words,
                                final List<Card> translates) {
        final boolean hideSomeFields = AppSettings.getInstance().getBoolean(AppSettings.PreferenceKey.HIDE_SOME_FIELDS);
        // The pair count is the smallest of the word list size and the two button counts; for
        // example, 7 words with 5 word buttons and 5 translation buttons gives 5. translates must
        // hold at least that many cards, since it is indexed with the same bound.
        final int items = Math.min(words.size(), this.wordGroup.getButtonCount());
        final int i = Math.min(items, this.translateGroup.getButtonCount());
        final List<CardValues> wItems = new ArrayList();
        final List<CardValues> tItems = new ArrayList();
        for (int index = 0; index < i; ++index) {
            // Each card's parent must be a Lesson, or the cast throws ClassCastException.
            final Lesson wlesson = (Lesson) words.get(index).getParent();
            final Lesson tlesson = (Lesson) translates.get(index).getParent();
            CardValues wItem = createItem(words.get(index), hideSomeFields);
            CardValues tItem = createItem(translates.get(index), hideSomeFields);

            // The lesson image goes to one side of the pair only, chosen by the presenter's verdict
            final PairPresenter pp = (PairPresenter) getGameModel();
            // The cast above requires the game model to be a PairPresenter. Each verdict is a
            // Boolean that may be null.
            final Boolean wVerdict = pp.isValidPair(words.get(index));
            final Boolean tVerdict = pp.isValidPair(translates.get(index));
            // A true word verdict puts the image on the word. A false word verdict puts it on the
            // translation only when the translation verdict is true, and otherwise no image is
            // set. A null word verdict puts it on the word whatever the translation verdict is.
            if (wVerdict != null) {
                if (wVerdict) {
                    applyLessonImage(wlesson, wItem);
                } else if (Boolean.TRUE.equals(tVerdict)) {
                    applyLessonImage(tlesson, tItem);
                }
            } else {
                applyLessonImage(wlesson, wItem);
            }

            wItems.add(wItem);
            tItems.add(tItem);
        }

        // Both columns are bound first so that finishAllGroups resets the states of the new
        // buttons.
        this.wordGroup.bindItems(wItems);
        this.translateGroup.bindItems(tItems);
        finishAllGroups();
    }

    public PairItFragment(int type) {
        super(type);
    }
}
