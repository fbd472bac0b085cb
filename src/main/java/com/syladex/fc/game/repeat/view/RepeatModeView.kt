/*
 * GuessItGameView set to LearningMode.REPEAT, always showing the forget-word button.
 */
package com.syladex.fc.game.repeat.view

import app.learning.config.LearningMode
import com.syladex.fc.game.learn.view.GuessItGameView

class RepeatModeView(layout: Int) : GuessItGameView(layout) {

    override fun createMode(): LearningMode = LearningMode.REPEAT

    override fun shouldShowForgetWordButton(): Boolean? = true
}
