/*
 * Plays one Learn round from start to end. An English-German pair is chosen, two words are added,
 * Learn is picked from the first category's game-mode dialog, and GameActivity is built from the
 * recorded intent. A loop then gives the active presenter the right answer, by paging, by tapping
 * Pair it buttons, or by calling the presenter as its view would. After each answer it waits until
 * the question, the presenter or the end message changes. A listener on LearnGameManager logs
 * every exercise switched to and passes it on to GameActivity, and the log must equal the five
 * exercises twice.
 */
package com.syladex.fc.game.learn.presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.filter.LanguageCode;
import app.flash.interlan.R;
import app.model.Lesson;
import app.ui.dialog.DialogResult2;

import com.syladex.fc.game.learn.GameActivity;
import com.syladex.fc.game.learn.callback.LearnPresenter;
import com.syladex.fc.game.learn.view.ReviewItFragment;
import com.syladex.fc.statistic.model.ExerciseType;
import com.syladex.flashcards.main.MainActivity;
import com.syladex.flashcards.main.StudyGamesTest;
import com.syladex.flashcards.main.WordEditorTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * A Learn round over a category of seven words, every answer right: the set of five words and
 * then the set with the other two go through each exercise once, in order, to the end dialog.
 * (In this package for the presenters' round state, which the answers below read as the views do.)
 */
@RunWith(RobolectricTestRunner.class)
public class LearnRoundOrderTest {

    /** What the game on screen asks now: the card shown, or the word to answer, null if none. */
    private static String question(LearnPresenter game) {
        // Learn it's state is its view pager page. For the other exercises it is the first record
        // not yet matched, together with the presenter's recordId, so a change in either counts as
        // progress.
        if (game instanceof com.syladex.fc.game.learn.presenter.LearnPresenter) {
            return "page " + ((ReviewItFragment) GameActivity.GameSession.LEARN_IT.getPage()).getViewPager().getCurrentItem();
        }
        GameBasePresenter base = (GameBasePresenter) game;
        for (Lesson record : base.selectedRecords) {
            // Matched Pair it records are skipped, so each match moves the question on to the next
            // record.
            if (!(game instanceof PairPresenter) || !((PairPresenter) game).matchedRecords.contains(record)) {
                return record.getId() + "/" + base.recordId;
            }
        }
        return null;
    }

    /** Taps Pair it's button of one side (Word or Translate) that shows a side of the record. */
    private static void tap(GameActivity host, String side, PairPresenter pair, Lesson record) {
        // The five buttons of a side are found by name, e.g. game_pairit_tableLayout_Word1 to
        // Word5, and every button whose label equals either text of the record is clicked.
        for (int i = 1; i <= 5; i++) {
            View button = host.findViewById(host.getResources().getIdentifier(
                    "game_pairit_tableLayout_" + side + i, "id", host.getPackageName()));
            String text = ((TextView) button.findViewById(R.id.textview_word)).getText().toString();
            if (text.equals(pair.getFirstWordOf(record).getFirstText()) || text.equals(pair.getSecondWordOf(record).getFirstText())) {
                button.findViewById(R.id.relativelayout_main).performClick();
            }
        }
    }

    /** The right answer: Pair it's by taps, the others handed to the presenter as their views do. */
    private static void answer(GameActivity host, LearnPresenter game) {
        GameBasePresenter base = (GameBasePresenter) game;
        if (game instanceof com.syladex.fc.game.learn.presenter.LearnPresenter) {
            // the next card, then the empty page after the last
            androidx.viewpager.widget.ViewPager pager = ((ReviewItFragment) GameActivity.GameSession.LEARN_IT.getPage()).getViewPager();
            if (pager.getCurrentItem() + 1 < pager.getAdapter().getCount()) {
                pager.setCurrentItem(pager.getCurrentItem() + 1, false);
            }
        } else if (game instanceof PairPresenter) {
            PairPresenter pair = (PairPresenter) game;
            for (Lesson record : base.selectedRecords) {
                // Taps only when no refresh is pending and no first button is held, and makes at
                // most one pair per call; otherwise this step taps nothing and the loop's wait
                // decides what follows.
                if (!pair.matchedRecords.contains(record) && !pair.refreshPending && pair.firstSelected == null) {
                    tap(host, "Word", pair, record);
                    tap(host, "Translate", pair, record);
                    return;
                }
            }
        } else if (!base.selectedRecords.isEmpty()) {
            // The other exercises are answered for the first selected record. A GuessPresenter
            // gets that record's second word, a RecallPresenter gets the first round translation,
            // and the rest get the first translation's text as a typed answer.
            Lesson record = base.selectedRecords.get(0);
            if (game instanceof GuessPresenter) {
                game.onWordUpdated(base.getSecondWordOf(record));
            } else if (game instanceof RecallPresenter) {
                game.onWordUpdated(base.roundTranslates.get(0));
            } else {
                ((LearnSession) game).checkAnswer(base.roundTranslates.get(0).getFirstText());
            }
        }
    }

    private static boolean messageShown() {
        Dialog message = ShadowDialog.getLatestDialog();
        // True only for a showing dialog that has a textview_message, which is the form of the
        // round's end dialog.
        return message != null && message.isShowing() && message.findViewById(R.id.textview_message) != null;
    }

    @Test
    public void eachSetOfALearnRoundPlaysEveryExerciseOnceInOrder() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        main.onLanguagePairDialogResult(LanguageCode.ENGLISH, LanguageCode.GERMAN, null, new DialogResult2());
        ShadowLooper.idleMainLooper();
        // Drops the starts recorded so far, so that they are not taken for the game's intent read
        // below.
        shadowOf(main).clearNextStartedActivities();
        WordEditorTest.addWord(main, "owl", "Eule");
        WordEditorTest.addWord(main, "fox", "Fuchs");
        ListView categories = main.findViewById(R.id.listview_categories);
        // Tapping the first category's progress bar opens the game-mode dialog.
        categories.getAdapter().getView(0, null, categories).findViewById(R.id.progressbar_classic).performClick();
        ShadowLooper.idleMainLooper();
        ListView modes = ShadowDialog.getLatestDialog().findViewById(R.id.listview_items);
        for (int i = 0; i < modes.getAdapter().getCount(); i++) {
            android.view.View row = modes.getAdapter().getView(i, null, modes);
            // Rows are built from the adapter and matched by the localized Learn label, not by
            // position.
            if (((TextView) row.findViewById(R.id.textview_game_name)).getText().toString()
                    .equals(main.getString(R.string.dialog_game_mode_learn))) {
                modes.performItemClick(row, i, 0);
            }
        }
        GameActivity game = Robolectric.buildActivity(GameActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        LearnGameManager manager = LearnGameManager.getInstance();
        // Starts from manager.gameType, the exercise already on when the game opens, since the
        // listener is only set now.
        List<ExerciseType> played = new ArrayList<>(Arrays.asList(manager.gameType));
        manager.setListener(type -> {
            played.add(type);
            // Passed on so the screen still follows each switch while it is logged.
            game.handleGameChanged(type);
        });

        // At most 100 steps; a round that never reaches the end message falls through to the
        // asserts and fails there.
        for (int step = 0; step < 100 && !messageShown(); step++) {
            LearnPresenter presenter = manager.getActivePresenter();
            String asked = question(presenter);
            answer(game, presenter);
            StudyGamesTest.await(() -> manager.getActivePresenter() != presenter || messageShown()
                    || !Objects.equals(asked, question(presenter)));
        }

        List<ExerciseType> set = Arrays.asList(ExerciseType.LEARN_IT, ExerciseType.PAIR_IT,
                ExerciseType.SELECT_IT, ExerciseType.CHECK_IT, ExerciseType.TYPE_IT);
        // Expected: the five exercises once for each of the two sets of words.
        List<ExerciseType> twoSets = new ArrayList<>(set);
        twoSets.addAll(set);
        assertEquals(twoSets, played);
        assertEquals(game.getString(R.string.dialog_message_all_words_have_been_learned),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textview_message)).getText().toString());
    }
}
