/*
 * A stats listener that shows each status string as the activity's action bar title through
 * showSpeakError.
 */
package com.syladex.flashcards.main;

public final class SpeakStatusCallback implements MemoryStatsLogger.StatsListener {
    public final BaseThemeActivity  activity;

    public SpeakStatusCallback(BaseThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStats(String status) {
        activity.showSpeakError(status);
    }
}
