/*
 * Posted by BaseThemeActivity.onSpeechError; when run it opens the voice dialog and passes the
 * utterance id as the error text.
 */
package com.syladex.flashcards.main;

public final class SpeakErrorRunnable implements Runnable {
    public final BaseThemeActivity  activity;
    public final String errorMessage;

    public SpeakErrorRunnable(BaseThemeActivity activity, String errorMessage) {
        this.activity = activity;
        this.errorMessage = errorMessage;
    }

    @Override
    public final void run() {
        activity.showVoiceDialog(errorMessage);
    }
}
