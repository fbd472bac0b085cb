package com.syladex.fc.game.check.repeat

import android.view.View
import app.flash.interlan.R
import app.learning.config.LearningMode
import com.syladex.fc.game.learn.view.RecallItView
import com.syladex.fc.game.learn.view.ViewUtils

class RepeatRecallItView : RecallItView {
    constructor(layoutId: Int) : super(layoutId)
    override fun shouldShowForgetWordButton(): Boolean = true
    /**
     * Hides the recalled group, shows the waited group, and relabels both buttons with repeat-mode
     * texts; every change is posted rather than applied immediately.
     */
    override fun showRecalledButtons() {
        ViewUtils.postVisibilityToFirst(recalledGroup, View.GONE)
        ViewUtils.postVisibilityToFirst(waitedGroup, View.VISIBLE)
        ViewUtils.postVisibility(recalledButton, View.VISIBLE)
        ViewUtils.postVisibility(forgotButton, View.VISIBLE)
        ViewUtils.postButtonText(recalledButton, resourceStrings.getString(R.string.game_recallit_recalled))
        ViewUtils.postButtonText(
            forgotButton,
            resourceStrings.getString(R.string.repeat_recallit_simple_mode_forgot),
        )
    }
    override fun createMode() = LearningMode.REPEAT
}
