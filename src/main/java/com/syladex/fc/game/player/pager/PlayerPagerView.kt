/*
 * Runs the player mode of the learning screen on top of ReviewItFragment, fixing the mode to
 * PLAYER and the title to the player string. updateWordLists rebuilds the adapter from paired word
 * and translation lists, re-attaches the adapter so the pager shows the new pages, and moves to
 * gameModel.recordIndex before reporting that word as selected.
 */
package com.syladex.fc.game.player.pager

import android.view.View
import androidx.viewpager.widget.PagerAdapter
import app.adapters.LearnPagerAdapter
import app.flash.interlan.R
import app.model.Card
import app.learning.config.LearningMode
import com.syladex.fc.game.learn.view.ReviewItFragment

class PlayerPagerView(layoutId: Int) : ReviewItFragment(layoutId) {
    override fun release() {
        super.release()
        // The page on screen is refreshed whenever the fragment is released.
        pagerAdapter.refreshFragment(viewPager.currentItem)
    }

    override fun onPause() {
        super.onPause()
        // The same refresh runs on pause, so the current page is redrawn whether the screen is
        // left by pause or by release.
        pagerAdapter.refreshFragment(viewPager.currentItem)
    }

    override fun createPagerAdapter() = LearnPagerAdapter(
        host,
        this,
        gameModel.isLearningFinished,
        createSayListener(),
        null,
        false,
        false
    )

    override fun showProgress() {
        super.showProgress()
        // Swiping between pages is turned off while progress is shown.
        viewPager.setPagingEnabled(false)
    }

    override fun updateWordLists(words: List<Card>, translate: List<Card>) {
        pagerAdapter.clearPairs()
        // translate is read by the indices of words, so it must be at least as long as words or
        // this throws IndexOutOfBoundsException.
        for (i in 0 until words.size) pagerAdapter.addPair(words[i], translate[i])
        // One extra empty page follows the last pair, so three words give four pages.
        pagerAdapter.addEmptyPair()
        val pager = getViewPager()
        if (pager != null) {
            // An empty adapter is set first so the pager drops its cached pages
            pager.adapter = object : PagerAdapter() {
                override fun getCount(): Int = 0
                override fun isViewFromObject(view: View, obj: Any): Boolean = false
            }
            pager.currentItem = gameModel.recordIndex
            pager.adapter = pagerAdapter
            // The position is set again after the real adapter is attached, so the pager opens on
            // gameModel.recordIndex among the new pages.
            pager.currentItem = gameModel.recordIndex
        }
        onWordSelected(gameModel.recordIndex)
    }

    override fun createMode(): LearningMode = LearningMode.PLAYER

    override fun getTitle(): String = resources.getString(R.string.dialog_game_mode_player)
}
