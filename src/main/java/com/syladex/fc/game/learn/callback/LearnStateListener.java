package com.syladex.fc.game.learn.callback;

import android.os.Bundle;

import app.model.Lesson;

/**
 * Because it extends Speakable, a listener also serves as the speech contract.
 */
public interface LearnStateListener extends app.setup.contract.Speakable {
    void restoreState(Bundle outState);

    void showWordSelection(Lesson recordInfo, Bundle extra);

    /**
     * Extras for this call and showWordSelection are keyed by ExtraKey.
     */
    void showRecordDetails(Lesson record, Bundle extra);

    // Keys of the extras passed along with the bundles above
    enum ExtraKey {
        RECORD_ID,
        ALL_WORDS,
        CHECKED_BY,
        WORD_SELECTION_MODE
    }
}
