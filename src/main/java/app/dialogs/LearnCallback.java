/*
 * Holds, from construction, every argument that MenuHelper.Companion.dispatchCategoryMenuResult
 * needs except the selection. When the popup reports a result, it forwards them to that method
 * together with the PopupSelection. The object keeps no other state and does no work of its own.
 */
package app.dialogs;

import com.syladex.flashcards.main.BaseThemeActivity;

import app.adapters.GameModeAdapter;
import app.ui.dialog.PopupSelection;
import app.ui.dialog.PopupSelectionListener;
import app.util.Localizer;

import com.syladex.fc.statistic.model.StatisticItem;

import java.util.ArrayList;

public final class LearnCallback implements PopupSelectionListener {
    public final GameModeAdapter dictionary;
    public final boolean randomOrder;
    public final BaseThemeActivity mainScreen;
    public final int count;
    public final boolean learnAll;
    public final Localizer stringProvider;
    public final StatisticItem statistic;
    public final boolean repeat;
    public final boolean shuffle;
    public final kotlin.c0.d.t firstIndex;
    public final kotlin.c0.d.v sourceRef;
    public final kotlin.c0.d.t secondIndex;
    public final MenuHelper.ActionCallback outcome;
    public final ArrayList results;

    /**
     * Parameter names differ from field names (orderInRepeat becomes randomOrder, correctRef
     * becomes firstIndex, repeatRef becomes secondIndex); only the position of each argument
     * matters.
     */
    public LearnCallback(GameModeAdapter adapter, boolean orderInRepeat, BaseThemeActivity activity, int cardsCount, boolean learn, Localizer localizer, StatisticItem statItem, boolean isRepeat, boolean shuffleCards, kotlin.c0.d.t correctRef, kotlin.c0.d.v dataRef, kotlin.c0.d.t repeatRef, MenuHelper.ActionCallback callback, ArrayList list) {
        this.dictionary = adapter;
        this.randomOrder = orderInRepeat;
        this.mainScreen = activity;
        this.count = cardsCount;
        this.learnAll = learn;
        this.stringProvider = localizer;
        this.statistic = statItem;
        this.repeat = isRepeat;
        this.shuffle = shuffleCards;
        this.firstIndex = correctRef;
        this.sourceRef = dataRef;
        this.secondIndex = repeatRef;
        this.outcome = callback;
        this.results = list;
    }

    @Override
    public final void onResult(PopupSelection result) {
        // Fields are passed in constructor order, with the selection last. Several share a type,
        // so swapping two would still compile but hand the dispatcher the wrong values.
        MenuHelper.Companion.dispatchCategoryMenuResult(this.dictionary, this.randomOrder, this.mainScreen, this.count, this.learnAll, this.stringProvider, this.statistic, this.repeat, this.shuffle, this.firstIndex, this.sourceRef, this.secondIndex, this.outcome, this.results, result);
    }
}
