/*
 * A guess-it game screen that runs in REPEAT mode and always offers the forget-word button.
 */
package com.syladex.fc.game.simple_mode.view

import app.learning.config.LearningMode
import com.syladex.fc.game.learn.view.GuessItGameView

class RepeatFlashcards(pageNumber: Int) : GuessItGameView(pageNumber) {
    override fun shouldShowForgetWordButton(): Boolean? {
        return true
    }

    override fun createMode(): LearningMode {
        return LearningMode.REPEAT
    }
}
