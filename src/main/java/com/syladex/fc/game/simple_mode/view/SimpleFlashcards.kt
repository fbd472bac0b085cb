/*
 * A review-it flashcard page in SIMPLE_FLASHCARDS mode that shows the forget-word button. It
 * refills its pager from parallel word and translation lists, then returns to the game model's
 * current record.
 */
package com.syladex.fc.game.simple_mode.view

import android.view.View
import androidx.viewpager.widget.PagerAdapter
import app.model.Card
import app.learning.config.LearningMode
import com.syladex.fc.game.learn.view.ReviewItFragment

open class SimpleFlashcards(pageNumber: Int) : ReviewItFragment(pageNumber) {
    override fun shouldShowForgetWordButton(): Boolean? {
        return true
    }

    /**
     * words and translate are read by the same index, so translate must be at least as long as
     * words; an empty words list leaves only the trailing empty pair.
     */
    override fun updateWordLists(words: List<Card>, translate: List<Card>) {
        pagerAdapter.clearPairs()
        for (i in words.indices) {
            pagerAdapter.addPair(words[i], translate[i])
        }
        pagerAdapter.addEmptyPair()
        val viewPager = viewPager
        if (viewPager != null) {
            // an empty adapter is set first so the pager rebuilds its pages
            viewPager.setAdapter(EmptyPagerAdapter())
            viewPager.setCurrentItem(gameModel.recordIndex)
            viewPager.setAdapter(pagerAdapter)
            viewPager.setCurrentItem(gameModel.recordIndex)
        }
        // Runs even without a pager view, so selection still follows the presenter's position.
        onWordSelected(gameModel.recordIndex)
    }

    override fun createMode(): LearningMode {
        return LearningMode.SIMPLE_FLASHCARDS
    }

    /**
     * Adapter with no pages, used only as a placeholder while the real adapter is swapped in.
     */
    class EmptyPagerAdapter : PagerAdapter() {
        override fun getCount(): Int {
            return 0
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return false
        }
    }
}
