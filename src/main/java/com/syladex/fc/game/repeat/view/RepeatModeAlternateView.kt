/*
 * Pairing fragment set to LearningMode.REPEAT.
 */
package com.syladex.fc.game.repeat.view

import app.learning.config.LearningMode
import com.syladex.fc.game.learn.view.PairItFragment

class RepeatModeAlternateView(layout: Int) : PairItFragment(layout) {

    override fun createMode(): LearningMode = LearningMode.REPEAT
}
