/*
 * A guess-it game view in repeat mode that always shows the forget-word button.
 */
package com.syladex.fc.game.check.repeat

import app.learning.config.LearningMode
import com.syladex.fc.game.learn.view.GuessItGameView

class RepeatCheckView : GuessItGameView {
    constructor(layoutId: Int) : super(layoutId)
    override fun shouldShowForgetWordButton() = true
    override fun createMode() = LearningMode.REPEAT
}
