/*
 * Pager adapter that turns a list of word/translation card pairs into review page fragments. Pairs
 * are added or removed with addPair, addEmptyPair and clearPairs. getItem builds a new fragment
 * for a position, gives it a provider that reads the shared pair list by position when asked, and
 * records it in a map so refreshFragment and refreshFragments can reach the pages later. Session,
 * mode, callbacks and marker flags are fixed at construction and passed into every fragment.
 */
package app.adapters;

import com.syladex.fc.game.learn.callback.Callback;
import com.syladex.fc.game.learn.callback.CompletionCallback;
import com.syladex.fc.game.learn.callback.LearnHost;
import com.syladex.fc.game.learn.callback.LearnView;
import com.syladex.fc.game.learn.view.ReviewItPageFragment;

import app.model.Card;
import app.model.Lesson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LearnPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

    public class PageItem extends CheckableItem implements Serializable {
        Card word;
        Card translate;

        public PageItem(Card word, Card translate) {
            super(false);
            // Both cards are kept only when both are non-null; if either is null, both stay null
            // and the page is empty.
            if (word != null && translate != null) {
                this.word = word;
                this.translate = translate;
            }
        }

        public Lesson getWordParent() {
            // The word card's parent is cast to Lesson; the result is null for an empty pair.
            return this.word != null ? (Lesson) this.word.getParent() : null;
        }

        public Card getWord() {
            return this.word;
        }
    }

    private final List<PageItem> words = new ArrayList<>();
    /**
     * Last fragment built for each position, overwritten when getItem runs again for that
     * position.
     */
    private final HashMap<Integer, ReviewItPageFragment> fragments = new HashMap<>();

    private LearnHost session;
    private CompletionCallback options;
    private Callback listener;
    private LearnView studyMode;
    private boolean reverse;
    private boolean showFirst = true;
    private boolean showSecond = false;

    public LearnPagerAdapter(LearnHost session, LearnView studyMode, boolean reverse,
                             CompletionCallback options, Callback listener, boolean showFirst, boolean showSecond) {
        // The host activity must be an AppCompatActivity, because its support fragment manager
        // owns the pages.
        super(((androidx.appcompat.app.AppCompatActivity) session.getActivity()).getSupportFragmentManager(), 1);

        this.session = session;
        this.studyMode = studyMode;
        this.reverse = reverse;
        this.options = options;
        this.listener = listener;
        this.showFirst = showFirst;
        this.showSecond = showSecond;
    }

    public void addPair(Card word, Card translate) {
        words.add(new PageItem(word, translate));
    }

    public void addEmptyPair() {
        words.add(new PageItem(null, null));
    }

    public void clearPairs() {
        words.clear();
    }

    public void refreshFragments() {
        for (ReviewItPageFragment item: fragments.values()) {
            if (item != null) {
                // Applies to every fragment recorded by getItem.
                item.releaseWordView();
            }
        }
    }

    public PageItem getPair(int position) {
        PageItem result = null;
        if (position >= 0 && position < words.size()) {
            result = words.get(position);
        }

        return result;
    }

    @Override
    public ReviewItPageFragment getItem(int position) {
        ReviewItPageFragment result = null;
        if (position >= 0 && position < words.size()) {
            // The provider reads the list at call time, so it sees later changes to the pairs
            // rather than a snapshot.
            ReviewItPageFragment.WordProvider provider = new ReviewItPageFragment.WordProvider() {
                @Override
                public Card getTranslationWord(int position) {
                    return words.get(position).translate;
                }

                @Override
                public Lesson getWordGroup(int position) {
                    return words.get(position).getWordParent();
                }

                @Override
                public Card getWord(int position) {
                    return words.get(position).word;
                }
            };
            result = ReviewItPageFragment.newInstance(position, studyMode, provider, options, listener, session.getNavigator(),
                    showFirst, showSecond);
            fragments.put(position, result);
        }

        // null for positions outside the list.
        return result;
    }

    @Override
    public int getCount() {
        return words.size();
    }

    public void refreshFragment(int index) {
        ReviewItPageFragment fragment = fragments.get(index);
        // Pages whose view has not been created yet are skipped.
        if (fragment != null && fragment.getView() != null) {
            fragment.bindItem(fragment.getView());
        }
    }
}
