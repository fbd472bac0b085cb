/*
 * Runs a swipe-based review screen over a view pager. showProgress looks up the pager, builds a
 * LearnPagerAdapter with say and forget callbacks and registers a page-change listener.
 * updateWordLists fills the adapter with word and translation pairs plus an empty pair and
 * reattaches it at page 0. Each page selection reports that page's lesson to gameModel, and
 * deactivate removes the listener again.
 */
package com.syladex.fc.game.learn.view;

import android.app.Dialog;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.adapters.LearnPagerAdapter;
import app.dialogs2.ConfigStore;
import app.model.Card;
import app.model.Lesson;
import app.dialogs.ForgetWordDialogHelper;
import app.learning.config.LearningMode;
import app.backup2.AppSettings;
import app.learn.dialog.RoundDialog;
import app.tts.TtsManager;
import app.util.Logger2;
import app.flash.interlan.R;

import com.syladex.fc.game.learn.callback.Callback;
import com.syladex.fc.game.learn.callback.CompletionCallback;
import com.syladex.fc.game.learn.controls.textview.ChangeTextSizeTextView;
import com.syladex.fc.statistic.model.ExerciseType;

import java.util.List;

public class ReviewItFragment extends RoundDialog {

    /**
     * Both fields are filled by showProgress and are null until then, which getCurrentPosition
     * reports as -1 and hasMoreItems and moveToNext treat as no further pages.
     */
    protected LearnPagerAdapter pagerAdapter;
    protected ReviewItViewPager viewPager = null;

    public ReviewItFragment(int layoutId) {
        super(layoutId);
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            onWordSelected(position);
        }
    }

    private final PageChangeListener pageChangeListener = new PageChangeListener();

    /**
     * Applies the size modifier to both text views of each page the pager holds as a child; the
     * first child lacking either view ends the walk, so later children keep their size.
     */
    @Override
    public void applyTextSize(int modifier) {
        ViewGroup viewPager = getViewPager();
        if (viewPager != null) {
            for (int i = 0; i < viewPager.getChildCount(); i++) {
                View view = viewPager.getChildAt(i);
                if (view != null) {
                    ChangeTextSizeTextView word1 = (ChangeTextSizeTextView) view.findViewById(R.id.game_reviewit_word);
                    ChangeTextSizeTextView word2 = (ChangeTextSizeTextView) view.findViewById(R.id.game_reviewit_translate);
                    if (word1 == null || word2 == null) {
                        return;
                    }
                    word1.setModifierSize(modifier);
                    word2.setModifierSize(modifier);
                }
            }
        }
    }

    protected Callback createForgetCallback() {
        return new PageCallback();
    }

    /**
     * Handles the forget button for the current page; once SHOW_FORGET_WORD_BUTTON_MESSAGE is
     * true, onComplete skips the dialog and passes the word straight to gameModel.onWordSelected.
     */
    protected class PageCallback implements Callback {

        private void forgetWord(ConfigStore config, LearnPagerAdapter.PageItem item) {
            config.setBoolean(ConfigStore.ConfigKey.SHOW_FORGET_WORD_BUTTON_MESSAGE, true);
            gameModel.onWordSelected(item.getWord());
        }

        public void onEvent(ConfigStore config, LearnPagerAdapter.PageItem iPair) {
            forgetWord(config, iPair);
        }


        @Override
        public void onComplete() {
            // Nothing happens when the forget button is disabled or the adapter is not built yet,
            // and a null item from getPair is ignored as well.
            if (shouldShowForgetWordButton() && pagerAdapter != null) {
                ConfigStore config = ConfigStore.getInstance();
                LearnPagerAdapter.PageItem pageItem = pagerAdapter.getPair(viewPager.getCurrentItem());
                if (pageItem != null) {
                    if (config.getBoolean(ConfigStore.ConfigKey.SHOW_FORGET_WORD_BUTTON_MESSAGE)) {
                        gameModel.onWordSelected(pageItem.getWord());
                        return;
                    }
                    ForgetWordDialogHelper dialogHelper = ForgetWordDialogHelper.INSTANCE;
                    dialogHelper.showForgetWordDialog(getHostActivity(), new PresenterEventTask(this, config, pageItem));
                }
            }
        }
    }

    protected LearnPagerAdapter createPagerAdapter() {
        // Passes the learning-finished state, the say and forget callbacks and the forget-button
        // flag; subclasses can override this or the two create methods to change the pages.
        return new LearnPagerAdapter(host, this, gameModel.isLearningFinished(), createSayListener(), createForgetCallback(), true, (shouldShowForgetWordButton()));
    }

    protected CompletionCallback createSayListener() {
        return new CompletionCallback() {
            @Override
            public void onComplete(Object arg) {
                if (pagerAdapter != null) {
                    // The say button acts on the page shown now and sends that item's word parent,
                    // false and the callback's argument to checkAnswerWithExtra.
                    LearnPagerAdapter.PageItem iPair = pagerAdapter.getPair(viewPager.getCurrentItem());
                    if (iPair != null) {
                        Logger2.info("Saying word " + iPair.getWord());
                        gameModel.checkAnswerWithExtra(iPair.getWordParent(), false, arg);
                    }
                }
            }
        };
    }

    public int getCurrentPosition() {
        return viewPager != null ? viewPager.getCurrentItem() : -1;
    }

    /**
     * Looked up in the host activity on every call rather than read from the cached field, so it
     * returns null when that layout has no pager.
     */
    public ReviewItViewPager getViewPager() {
        return (ReviewItViewPager) host.getActivity().findViewById(R.id.game_reviewit_gallery);
    }

    /**
     * True while a page follows the current one; with 5 pages, index 3 gives 4 < 5, true, and
     * index 4 gives false.
     */
    public boolean hasMoreItems() {
        if (viewPager != null) {
            int item = viewPager.getCurrentItem();
            if (item + 1 < viewPager.getAdapter().getCount()) {
                return true;
            }
        }
        return false;
    }

    public boolean moveToNext() {
        if (viewPager != null) {
            int item = viewPager.getCurrentItem();
            if (item + 1 < viewPager.getAdapter().getCount()) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                return true;
            }
        }
        return false;
    }

    /**
     * Requires pagerAdapter to be built; a page item without a word passes a null lesson to
     * onWordChecked, and the adapter then refreshes that page's fragment.
     */
    protected void onWordSelected(int position) {
        LearnPagerAdapter.PageItem iPair = pagerAdapter.getPair(position);
        if (iPair != null) {
            Logger2.info("Change word " + iPair.getWord());
            Lesson wordGroup = null;
            if (iPair.getWord() != null) {
                wordGroup = (Lesson) iPair.getWord().getParent();
            }
            gameModel.onWordChecked(wordGroup);
            pagerAdapter.refreshFragment(position);
        }
    }

    @Override
    public void onTtsAvailabilityChanged(boolean isAvailable) {
    }

    @Override
    public void showProgress() {
        super.showProgress();
        try {
            viewPager = getViewPager();
            pagerAdapter = createPagerAdapter();
            if (viewPager != null) {
                viewPager.addOnPageChangeListener(pageChangeListener);
                viewPager.setPageTransformer(true, new ReviewItPageTransformer());
            }
        } catch (Exception e) {
            Logger2.error("Error setActivity.", e);
        }
    }

    protected void showTutorial() {
        // Any touch dismisses the tutorial, and returning false skips the dialog's normal touch
        // dispatch.
        final Dialog d = new Dialog(host.getActivity(), R.style.full_screen_tutorial_dialog) {

            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                this.dismiss();
                return false;
            }
        };
        // Android requires the no-title feature before setContentView; the window is then made
        // full screen, translucent, undimmed and transparent.
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_tutorial_for_review_it);
        d.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        d.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        d.getWindow().clearFlags(LayoutParams.FLAG_DIM_BEHIND);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        d.show();

        ImageView animate = (ImageView) d.getWindow().findViewById(R.id.imageViewSwipe);
        Animation animationRight = AnimationUtils.loadAnimation(host.getActivity(), R.anim.swipe_animation);
        animate.startAnimation(animationRight);
    }

    @Override
    public void hideProgress() {
        onWordSelected(getCurrentPosition());
    }

    @Override
    public void updateWordLists(List<Card> words, List<Card> translations) {
        // words and translations are parallel lists, so translations needs at least words.size()
        // entries; one empty pair is appended after them.
        pagerAdapter.clearPairs();
        for (int i = 0; i < words.size(); i++) {
            pagerAdapter.addPair(words.get(i), translations.get(i));
        }
        pagerAdapter.addEmptyPair();

        ViewPager viewPager = getViewPager();
        if (viewPager != null) {
            // Setting a zero-count adapter first makes the pager drop pages built from the
            // previous list, so the real adapter is attached fresh and opened at page 0.
            PagerAdapter emptyAdapter = new PagerAdapter() {

                @Override
                public int getCount() {
                    return 0;
                }

                @Override
                public boolean isViewFromObject(View arg0, Object arg1) {
                    return false;
                }

            };
            viewPager.setAdapter(emptyAdapter);
            viewPager.setCurrentItem(0);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(0);
        }
        // Page 0 is reported directly instead of relying on the listener to fire for the page the
        // pager is already on.
        onWordSelected(0);
    }

    @Override
    public void deactivate() {
        // Pages are refreshed before super.deactivate, and the listener added in showProgress is
        // removed so later page changes no longer reach onWordSelected.
        if (pagerAdapter != null) {
            pagerAdapter.refreshFragments();
        }
        super.deactivate();
        ViewPager viewPager = getViewPager();
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
    }

    @Override
    public void showNextWord() {
        AppSettings f1 = AppSettings.getInstance();
        // The tutorial shows only when settings say it is needed and the provider is not PLAYER;
        // it is marked shown first, and the next word follows either way.
        if (f1.isTutorialNeeded(ExerciseType.LEARN_IT) && !getStatisticProvider().equals(LearningMode.PLAYER)) {
            AppSettings.getInstance().setTutorialShown(ExerciseType.LEARN_IT);
            showTutorial();
        }
        super.showNextWord();
    }

    @Override
    public String getTitle() {
        return resources.getString(R.string.game_reviewit_title);
    }

    @Override
    public void onReadyChanged(TtsManager ttsManager, boolean isReady) {
        super.onReadyChanged(ttsManager, isReady);
        if (isReady) {
            ViewPager viewPager = getViewPager();
            if (viewPager != null && viewPager.getCurrentItem() == 0) {
                if (pagerAdapter != null) {
                    pagerAdapter.getPair(0);
                }
            }
        }

    }
}
