/*
 * A pair-it game page that runs in REPEAT mode and otherwise keeps its parent's behaviour.
 */
package com.syladex.fc.game.simple_mode.view

import app.learning.config.LearningMode
import com.syladex.fc.game.learn.view.PairItFragment

class RepeatPageFlashcards(pageNumber: Int) : PairItFragment(pageNumber) {

    override fun createMode(): LearningMode {
        return LearningMode.REPEAT
    }
}
