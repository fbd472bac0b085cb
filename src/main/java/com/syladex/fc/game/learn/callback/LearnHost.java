/*
 * Contract for the screen hosting a learning session, which gives callers its Activity and
 * Speakable navigator and lets them retitle, refresh or show statistics.
 */
package com.syladex.fc.game.learn.callback;

import android.app.Activity;
import android.view.View;

import com.syladex.fc.statistic.model.ExerciseType;

import app.setup.contract.Speakable;

public interface LearnHost {
    void showStatistics(ExerciseType gameStatisticType);
    void setTouchListener(View.OnTouchListener onTouchListener);
    Activity getActivity();
    void refresh();
    void setTitle(CharSequence title);
    Speakable getNavigator();
}
