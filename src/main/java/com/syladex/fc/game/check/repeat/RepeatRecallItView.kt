/*
 * A recall-it view in repeat mode that always shows the forget-word button. When the recalled
 * buttons are due, it hides the recalled group, shows the waited group, and makes the recalled and
 * forgot buttons visible with repeat-specific labels. All of these changes are posted through
 * LearnBaseView helpers.
 */
package com.syladex.fc.game.check.repeat

import android.view.View
import app.flash.interlan.R
import app.learning.config.LearningMode
import com.syladex.fc.game.learn.view.RecallItView
import com.syladex.fc.game.learn.view.LearnBaseView

class RepeatRecallItView : RecallItView {
    constructor(layoutId: Int) : super(layoutId)
    override fun shouldShowForgetWordButton(): Boolean = true
    override fun showRecalledButtons() {
        LearnBaseView.postVisibilityToFirst(recalledGroup, View.GONE)
        LearnBaseView.postVisibilityToFirst(waitedGroup, View.VISIBLE)
        LearnBaseView.postVisibility(recalledButton, View.VISIBLE)
        LearnBaseView.postVisibility(forgotButton, View.VISIBLE)
        LearnBaseView.postButtonText(recalledButton, resources.getString(R.string.game_recallit_recalled))
        LearnBaseView.postButtonText(
            forgotButton,
            resources.getString(R.string.repeat_recallit_simple_mode_forgot),
        )
    }
    override fun createMode() = LearningMode.REPEAT
}
