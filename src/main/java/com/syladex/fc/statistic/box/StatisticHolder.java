package com.syladex.fc.statistic.box;

import app.model.Description;
import app.model.Lesson;

import com.syladex.fc.statistic.model.ExerciseType;
import com.syladex.fc.statistic.model.WordList;
import com.syladex.fc.statistic.model.WordStatistic;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The word list behind a description's summary: its lessons, sub-descriptions included, as they
 * were at the last refresh. It is outdated once the description reports a later update than the
 * one it had then.
 */
public class StatisticHolder implements WordList {
    private final Description description;
    private final List<Lesson> words;
    /**
     * The description's last update at the last refresh; null until the first one.
     */
    private Date refreshDate;

    /**
     * Reads nothing from the description yet, so it can be built in the description's
     * constructor.
     */
    public StatisticHolder(Description description) {
        this.description = description;
        this.words = new ArrayList<>();
        this.refreshDate = null;
    }

    public int getCount() {
        return words.size();
    }

    public boolean isOutdated() {
        if (refreshDate == null) {
            return true;
        }
        Date lastUpdate = description.getLastUpdate();
        return lastUpdate != null && lastUpdate.after(refreshDate);
    }

    public void refresh() {
        words.clear();
        words.addAll(description.getLessons());
        Date lastUpdate = description.getLastUpdate();
        refreshDate = lastUpdate != null ? new Date(lastUpdate.getTime()) : new Date(0);
    }

    public void clear() {
        words.clear();
        refreshDate = null;
    }

    @Override
    public int size() {
        return words.size();
    }

    /**
     * Words that are not excluded and have (passed true) or have not yet (passed false) gone
     * through the given exercise, in list order. The list is new, so callers may change it.
     */
    @Override
    public List<Lesson> getWords(ExerciseType exerciseType, boolean passed) {
        List<Lesson> result = new ArrayList<>();
        for (Lesson word : words) {
            WordStatistic state = word.getState();
            if (state.getWordType().equals(WordStatistic.ExclusionMode.NORMAL) && state.hasType(exerciseType) == passed) {
                result.add(word);
            }
        }
        return result;
    }

    @Override
    public Lesson getAt(int index) {
        return words.get(index);
    }
}
