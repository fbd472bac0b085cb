/*
 * A pair-it fragment that only switches its learning mode to repeat.
 */
package com.syladex.fc.game.check.repeat

import app.learning.config.LearningMode
import com.syladex.fc.game.learn.view.PairItFragment

class RepeatCheckPlainView : PairItFragment {
    constructor(layoutId: Int) : super(layoutId)
    override fun createMode() = LearningMode.REPEAT
}
