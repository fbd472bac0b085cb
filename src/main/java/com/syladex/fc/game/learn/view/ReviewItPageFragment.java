/*
 * Builds and fills one review page. newInstance keeps the view state, word provider, say and
 * forget callbacks, session and flags in fields and stores only the page index in the arguments.
 * onCreateView inflates the page and bindItem fills both text views from the provider's cards.
 * bindViews, called from bindItem, picks which text view plays the card role when LEARN_IT is
 * shown as an image and sets the say and forget buttons, the say ones via isSideVisible.
 */
package com.syladex.fc.game.learn.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.filter.Item;
import app.model.Card;
import app.model.ItemList;
import app.model.Lesson;
import app.dialogs.TextFormatHelper;
import app.backup2.AppSettings;
import app.setup.contract.Speakable;
import app.util.CommonUtils;
import app.flash.interlan.R;

import com.syladex.fc.game.learn.callback.Callback;
import com.syladex.fc.game.learn.callback.CompletionCallback;
import com.syladex.fc.game.learn.callback.LearnView;
import com.syladex.fc.game.learn.controls.textview.ChangeTextSizeTextView;
import com.syladex.fc.game.learn.field.layout.VisualizationType;
import com.syladex.fc.statistic.model.ExerciseType;

import java.util.Map;

public class ReviewItPageFragment extends Fragment {

    /**
     * Position-indexed lookups; bindItem reads the card and its translation, and isSideVisible
     * also reads the lesson.
     */
    public interface WordProvider {
        Card getWord(int position);
        Card getTranslationWord(int position);
        Lesson getWordGroup(int position);
    }

    enum Side {
        WORD,
        TRANSLATION
    }

    private LearnView state;
    private WordProvider items;
    private CompletionCallback sayListener = null;
    private Callback forgetListener = null;
    private Speakable session = null;
    private Boolean sayEnabled = true;
    private Boolean forgetEnabled = false;

    /**
     * Decides per side whether the say button may show. Either card null gives false for both, and
     * an unchecked session gives false for both. A flagged pair in the lesson's selection gives
     * true for both. Otherwise, with a selected language, a side is true when its card's language
     * id equals the session language; without one the word side is false and the translation side
     * true.
     */
    private boolean isSideVisible(Side side) {
        // items is used here before the null check below, so it must already be set, as
        // newInstance does.
        int position = this.getArguments().getInt("page");
        Card word = this.items.getWord(position);
        Card translation = this.items.getTranslationWord(position);
        Lesson group = this.items.getWordGroup(position);

        boolean wordFl = false;
        boolean translationFl = true;

        if (this.items != null) {
            if ((word != null) && (translation != null)) {
                Item wordLangType = word.getLangType();
                Item translationLangType = translation.getLangType();

                if (this.session.isChecked()) {
                    // group is only read when the session is checked, and must then be non-null
                    // for this position.
                    if (group.getSelection().hasFlaggedPair()) {
                        wordFl = true;
                        translationFl = true;
                    } else {
                        if (AppSettings.getInstance().getSelectedLanguage() != null) {
                            Item language = this.session.getLanguage();
                            // Example: session language id 3, card language 3 and translation
                            // language 5 give word true, translation false.
                            wordFl = language.getId() == wordLangType.getId();
                            translationFl = language.getId() == translationLangType.getId();
                        } else {
                            wordFl = false;
                            translationFl = true;
                        }
                    }
                } else {
                    wordFl = false;
                    translationFl = false;
                }
            } else {
                wordFl = false;
                translationFl = false;
            }
        }
        return side.equals(Side.WORD) ? wordFl : translationFl;
    }

    /**
     * Only the page index goes into the arguments Bundle; all other references live in plain
     * fields of this instance.
     */
    public static ReviewItPageFragment newInstance(int position, LearnView state, WordProvider items, CompletionCallback sayListener, Callback forgetListener, Speakable session, boolean sayEnabled, boolean forgetEnabled) {
        ReviewItPageFragment f = new ReviewItPageFragment();
        Bundle args = new Bundle();
        f.setState(state);
        f.setItems(items);
        f.setSayListener(sayListener);
        f.setForgetListener(forgetListener);
        f.setSession(session);
        f.setSayEnabled(sayEnabled);
        f.setForgetEnabled(forgetEnabled);
        args.putInt("page", position);
        f.setArguments(args);
        return f;
    }

    public void setForgetListener(Callback forgetListener) {
        this.forgetListener = forgetListener;
    }

    public void setState(LearnView state) {
        this.state = state;
    }

    public void setItems(WordProvider items) {
        this.items = items;
    }

    public void setSayListener(CompletionCallback sayListener) {
        this.sayListener = sayListener;
    }

    public void setForgetEnabled(boolean forgetEnabled) {
        this.forgetEnabled = forgetEnabled;
    }

    public void setSayEnabled(boolean sayEnabled) {
        this.sayEnabled = sayEnabled;
    }

    public void setSession(Speakable session) {
        this.session = session;
    }

    /**
     * True only when the state maps LEARN_IT to IMAGE; the containsKey check avoids calling equals
     * on a missing entry.
     */
    private boolean isLearnItImage() {
        Map<ExerciseType, VisualizationType> typeList = this.state.getWordStatistics();
        return (typeList.containsKey(ExerciseType.LEARN_IT) &&
                typeList.get(ExerciseType.LEARN_IT).equals(VisualizationType.IMAGE));
    }

    public void bindViews(View parentView) {
        if (null != parentView) {
            ChangeTextSizeTextView wordTv = (ChangeTextSizeTextView) parentView.findViewById(R.id.game_reviewit_word);
            ChangeTextSizeTextView translateTv = (ChangeTextSizeTextView) parentView.findViewById(R.id.game_reviewit_translate);

            boolean isImage = isLearnItImage();

            ChangeTextSizeTextView imageTextView;
            ChangeTextSizeTextView wordTextView;

            // In image mode the roles swap: translateTv shows the card and wordTv, which also
            // holds the image, shows the translation; bindItem applies the same swap.
            wordTextView = isImage ? translateTv : wordTv;
            imageTextView = isImage ? wordTv : translateTv;

            // A say button needs sayEnabled, a visible side and a checked session; listeners are
            // attached only to buttons that show.
            boolean wordSayButtonVisible = sayEnabled && isSideVisible(Side.WORD) && this.session.isChecked();
            boolean translateSayButtonVisible = sayEnabled && isSideVisible(Side.TRANSLATION) && this.session.isChecked();
            wordTextView.setSayVisible(wordSayButtonVisible);
            imageTextView.setSayVisible(translateSayButtonVisible);

            if (wordSayButtonVisible) {
                wordTextView.setSayButtonListener(this.sayListener);
            }

            if (translateSayButtonVisible) {
                imageTextView.setSayButtonListener(this.sayListener);
            }
            // The forget button lives only on the view showing the translation, whichever text
            // view that is after the swap.
            imageTextView.setForgetVisible(this.forgetEnabled);
            if (this.forgetEnabled) {
                imageTextView.setForgetButtonListener(this.forgetListener);
            }

            // The visualization type always goes to wordTv, not the swapped role, which is then
            // laid out again.
            Map<ExerciseType, VisualizationType> typeList = this.state.getWordStatistics();
            if (typeList.containsKey(ExerciseType.LEARN_IT)) {
                wordTv.setFieldVisualizationType(typeList.get(ExerciseType.LEARN_IT));
                wordTv.refreshLayout();
            }
        }
    }


    //Inflate the initial layout for the page.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to container, since the pager adds the returned page itself; bindItem fills
        // it before it is returned.
        View view = inflater.inflate(R.layout.game_reviewit_item, container, false);
        bindItem(view);
        return view;
    }

    /**
     * Clears the image from wordTv if the page still has a view; a page without a view is left
     * untouched.
     */
    public void releaseWordView() {
        View v = this.getView();
        if (v != null) {
            ChangeTextSizeTextView wordTv = (ChangeTextSizeTextView) v.findViewById(R.id.game_reviewit_word);
            if (wordTv != null) {
                wordTv.clearImage();
            }
        }
    }

    /**
     * Does nothing unless both text views exist and a provider is set; the value of preference v1
     * is passed as isPrintNumber to the text formatting.
     */
    public void bindItem(View view) {
        ChangeTextSizeTextView wordTv = (ChangeTextSizeTextView) view.findViewById(R.id.game_reviewit_word);
        ChangeTextSizeTextView translateTv = (ChangeTextSizeTextView) view.findViewById(R.id.game_reviewit_translate);
        boolean isPrintNumber = AppSettings.getInstance().getBoolean(AppSettings.PreferenceKey.v1);

        if ((wordTv != null) && (translateTv != null) && (this.items != null)) {

            boolean learnItIsImage = isLearnItImage();
            //Bind views
            bindViews(view);

            //Load preferences
            int modifier = AppSettings.getInstance().getTextSizeModifier();
            // The page index stored by newInstance selects the card pair.
            int position = this.getArguments().getInt("page");
            Card word = this.items.getWord(position);
            Card translation = this.items.getTranslationWord(position);
            Lesson wordGroup = null;

            // The size modifier is applied to both views even when the pair is incomplete, in
            // which case no text is set.
            wordTv.setModifierSize(modifier);
            translateTv.setModifierSize(modifier);
            if (word != null) {
                // The lesson comes from the card's parent and is dereferenced below whenever the
                // translation is also present, so such a card must have one.
                wordGroup = (Lesson) word.getParent();
            }
            if ((word != null) && (translation != null)) {

                ChangeTextSizeTextView imageTextView;
                ChangeTextSizeTextView wordTextView;

                wordTextView = learnItIsImage ? translateTv : wordTv;
                imageTextView = learnItIsImage ? wordTv : translateTv;

                Item wordLangType = word.getLangType();
                // Whether the card's language hides native fields feeds both the formatted text
                // and the gender names.
                boolean canHideFirstWord = TextFormatHelper.isNativeFieldsHidden(wordLangType);

                wordTextView.setWord(TextFormatHelper.colorTextIfSingle(word.getFirstText(),
                                word.getTags(),
                                canHideFirstWord,
                                isPrintNumber));
                // The tag holds the card id as an Integer, and the translation view gets the
                // translation id the same way.
                wordTextView.setTag(Integer.valueOf(word.getId()));
                wordTextView.setTransc(CommonUtils.instance.defaultIfEmpty(word.getTranscription()));
                // Gender text is set only for cards with tags.
                if (!CommonUtils.instance.isCollectionEmpty(word.getTags())) {
                    wordTextView.setGender(CommonUtils.instance.defaultIfEmpty(TextFormatHelper.joinGenderNames(word.getTags(),
                            wordLangType,
                            canHideFirstWord,
                            AppSettings.getInstance().getBoolean(AppSettings.PreferenceKey.v1))));
                }
                // The card's sample goes to the view showing the card, following the role swap.
                wordTextView.setSample(CommonUtils.instance.defaultIfEmpty(word.getSample()));
                // The image comes from the first item. Clearing drops only the loaded frames; the
                // item list reads them from the database again on next access.
                if (wordGroup.getItemList() != null) {
                    ItemList iList = wordGroup.getItemList();
                    if (iList.getSize() > 0) {
                        // The image always goes to wordTv, which in image mode is the view showing
                        // the translation.
                        wordTv.setImage(iList.getValue(0)
                                            .getBitmap());
                    }
                    iList.clear();
                }

                Item trnLangType = translation.getLangType();
                // The translation side repeats the card steps, with sample set before gender.
                boolean canHideSecondWord = TextFormatHelper.isNativeFieldsHidden(trnLangType);

                imageTextView.setWord(TextFormatHelper.colorTextIfSingle(translation.getFirstText(),
                                            translation.getTags(),
                                            canHideSecondWord,
                                            isPrintNumber));

                imageTextView.setTag(Integer.valueOf(translation.getId()));
                imageTextView.setTransc(CommonUtils.instance.defaultIfEmpty(translation.getTranscription()));
                imageTextView.setSample(CommonUtils.instance.defaultIfEmpty(translation.getSample()));
                if (!CommonUtils.instance.isCollectionEmpty(translation.getTags())) {
                    imageTextView.setGender(CommonUtils.instance.defaultIfEmpty(TextFormatHelper.joinGenderNames(translation.getTags(),
                            trnLangType,
                            TextFormatHelper.isNativeFieldsHidden(trnLangType),
                            AppSettings.getInstance().getBoolean(AppSettings.PreferenceKey.v1))));
                }
            }
        }
    }
}
