/*
 * Runs a timed recall exercise in a dialog: a word is shown while its translation stays hidden
 * behind a blurred snapshot until the user presses show or the timer runs out. showProgress binds
 * the views and listeners, and updateWordLists takes the first card of each list, fills the word,
 * resets the buttons to the waiting state and starts the translation setup. initTranslation lays
 * out masked text and posts a task; onLayoutReady, either directly or through the layout listener,
 * leads to updateBlur, which snapshots and blurs the masked view and then loads the real
 * translation. Show or time-out moves the state to recalled or forgot and starts a BlurAnimation
 * that sharpens the blur and, when it ends, reveals the translation and reports the answer to
 * gameModel. releaseViews, called from deactivate and destroy, stops the timer, recycles the
 * bitmaps and drops the view references.
 */
package com.syladex.fc.game.learn.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import app.backup2.AppSettings;
import app.dialogs.ForgetWordDialogHelper;
import app.dialogs.TextFormatHelper;
import app.dialogs2.ConfigStore;
import app.filter.Item;
import app.flash.interlan.R;
import app.learn.dialog.RoundDialog;
import app.model.Card;
import app.model.ItemList;
import app.model.Lesson;
import app.model.StorageFactory;
import app.util.CommonUtils;
import app.util.Logger2;
import jp.wasabeef.blurry.Blurry;

import com.syladex.fc.controls.ProgressRoundButton;
import com.syladex.fc.game.learn.callback.Callback;
import com.syladex.fc.game.learn.animation.CardBinder.CardField;
import com.syladex.fc.game.learn.animation.CardBinder.CardValues;
import com.syladex.fc.game.learn.controls.textview.ChangeTextAnimatedTextView;
import com.syladex.fc.game.learn.field.layout.VisualizationType;
import com.syladex.fc.statistic.model.ExerciseType;

import java.util.List;
import java.util.Map;

public class RecallItView extends RoundDialog {
    /**
     * The state is waited until show or time-out, recalled after show is pressed in time, and
     * forgot after the timer runs out. performShow and performForgot branch on it, and release and
     * onPause touch the timer only while it is waited.
     */
    protected enum RecallState {
        waited, recalled, forgot
    };

    enum CardSide {
        WORD, TRANSLATION;
    }

    protected RecallState state = RecallState.waited;
    /**
     * Set from the first element of each list in updateWordLists; while either is null,
     * isSideHidden reports both sides as visible.
     */
    protected Card wordItem = null;
    protected Card translationItem = null;

    protected ProgressRoundButton showButton;
    protected ProgressRoundButton forgotButton;
    protected ProgressRoundButton recalledButton;
    protected ChangeTextAnimatedTextView wordView;
    protected ShowHideAnimatedTextView translateView;
    protected ImageView blurImageView;

    protected BlurAnimation blurAnimation;
    /**
     * snapshotBitmap receives the drawn masked translation; blurredBitmap is what BlurAnimation
     * blurs and showBlur draws into. Both are reused while the view size stays the same and are
     * recycled in releaseViews.
     */
    protected Bitmap snapshotBitmap;
    protected Bitmap blurredBitmap;

    /**
     * waitedGroup holds the forgot and recalled buttons and recalledGroup holds the show button;
     * the show*Buttons methods switch the visibility of the two groups against each other.
     */
    protected LearnBaseView.ViewList waitedGroup = new LearnBaseView.ViewList();
    protected LearnBaseView.ViewList recalledGroup = new LearnBaseView.ViewList();
    protected CardValues wordValues = new CardValues();
    protected CardValues translationValues = new CardValues();

    /**
     * Set by onLayoutReady when no snapshot exists yet; the layout listener clears it and calls
     * updateBlur once, so later layout passes take no new snapshot.
     */
    protected boolean needsBlur = false;

    protected View.OnLayoutChangeListener layoutChangeListener;

    // Fades the blur over the translation from the start radius down to the end radius.
    public class BlurAnimation extends Animation {
        protected int startRadius = 25;
        protected int endRadius = 1;

        /**
         * Computed once from the initial values, 1 - 25 = -24, so changing startRadius or
         * endRadius afterwards does not change the delta.
         */
        protected int radiusDelta = endRadius - startRadius;
        /**
         * Holds the last radius passed to Blurry; starting at 0 makes sure the first frame with
         * radius 25 is rendered.
         */
        protected int currentRadius = 0;

        protected ImageView imageView;
        protected Bitmap bitmap;

        public BlurAnimation(ImageView imageView, Bitmap bitmap) {
            this.imageView = imageView;
            this.bitmap = bitmap;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {

            super.applyTransformation(interpolatedTime, t);
            // Checks the outer field rather than this instance, so frames that arrive after the
            // field is cleared by onAnimationEnd or pauseBlur do nothing.
            if (blurAnimation == null || !blurAnimation.hasStarted() || blurAnimation.hasEnded()) {
                return;
            }
            if (imageView == null || bitmap == null) {
                return;
            }
            // Rounds to the nearest radius: at time 0 this gives 25 + 0 + 0.5 = 25; at 0.5 it
            // gives 25 - 12 + 0.5 = 13; at 1 it gives 25 - 24 + 0.5 = 1.
            int iradius = (int) (startRadius + radiusDelta * interpolatedTime + 0.5f);
            // The blur is redone only when the rounded radius changes, so at most 25 distinct
            // radii, from 25 down to 1, are rendered during a run.
            if (iradius != currentRadius) {
                currentRadius = iradius;
                Blurry.with(host.getActivity()).radius(currentRadius).sampling(2).from(bitmap).into(imageView);
            }

        }
    }

    private final String maskText = "oooooooooo";

    /**
     * Placeholder card whose first text is the mask string; initTranslation lays it out so the
     * blurred snapshot shows the shape of text but not the real translation.
     */
    private Card dummyItem = StorageFactory.getInstance().createCard();
    {
        dummyItem.setFirstText(maskText);
    }

    public RecallItView(int layoutId) {
        super(layoutId);

    }

    @Override
    public void showProgress() {
        super.showProgress();
        try {

            bindViews();
            setUpListeners();
            showButton.restart();

        } catch (Exception e) {
            Logger2.error("Error setActivity.", e);
            forgotButton = null;
            recalledButton = null;
            wordView = null;
            translateView = null;
            if (showButton != null) {
                showButton.stopTimer();
                showButton.clearListeners();
            }
            translateView = null;
        }
    }

    @Override
    public void hideProgress() {

        // Uses the CHECK_IT entry of the word statistics when one exists and TEXT_IMAGE otherwise;
        // wordView must already be bound here.
        VisualizationType visiualization = VisualizationType.TEXT_IMAGE;
        if (getWordStatistics().containsKey(ExerciseType.CHECK_IT)) {
            visiualization = getWordStatistics().get(ExerciseType.CHECK_IT);
        }
        wordView.setFieldVisualizationType(visiualization);
        wordView.refreshLayout();
    }

    @Override
    public void deactivate() {
        super.deactivate();
        releaseViews();
    }

    @Override
    public void destroy() {
        releaseViews();
        super.destroy();
    }

    @Override
    public String getTitle() {
        return resources.getString(R.string.game_recallit_title);
    }

    @Override
    public void updateWordLists(List<Card> col0, List<Card> col1) {
        // Both lists must be non-empty and the views bound; otherwise the call is ignored and the
        // previous card stays on screen.
        if (col0.isEmpty() || col1.isEmpty()) {
            return;
        }

        if (wordView == null || translateView == null) {
            return;
        }

        wordItem = col0.get(0);
        translationItem = col1.get(0);
        // Only the word side carries a picture; the translation is filled later without one.
        fillValues(wordValues, wordItem, true);
        setSayListeners();
        setForgetListener();
        wordView.setTextWithAnimation(wordValues);
        showWaitedState();

        // Starts the masked layout and blur cycle for the new translation before the timer is
        // restarted.
        initTranslation();
        showButton.setTotalSeconds(getTotalSeconds());
        showButton.restart();
    }

    protected void releaseViews() {
        if (wordView != null) {
            wordView.clearImage();
        }

        if (translateView != null) {
            // The listener is removed before translateView is dropped, so a late layout pass
            // cannot call updateBlur on released views.
            translateView.removeOnLayoutChangeListener(layoutChangeListener);
            translateView.clearImage();
        }

        if (showButton != null) {
            showButton.stopTimer();
            showButton.clearListeners();
        }
        cancelBlurOnUiThread();

        // Bitmaps are recycled and nulled so that the next ensureBitmap call allocates fresh ones.
        if (snapshotBitmap != null) {
            snapshotBitmap.recycle();
            snapshotBitmap = null;
        }
        if (blurredBitmap != null) {
            blurredBitmap.recycle();
            blurredBitmap = null;
        }
        recalledButton = null;
        forgotButton = null;
        this.wordView = null;
        this.translateView = null;
    }

    // Lays out the translation with masked text first so a blurred snapshot can be taken.
    private void initTranslation() {
        fillValues(translationValues, dummyItem, false);
        // INVISIBLE rather than GONE, so the view still takes part in layout and gets a size for
        // the snapshot.
        translateView.setVisibility(View.INVISIBLE);
        translateView.setValues(translationValues);
        translateView.addOnLayoutChangeListener(layoutChangeListener);
        // Posting defers the next step until the UI work already queued, including the pending
        // layout, has run.
        translateView.post(new PresenterStartTask(this));
    }

    /**
     * Both sides start visible. When the navigator is checked the translation is hidden; if a
     * native language is also set, each side is hidden instead when its card language id equals
     * the navigator language id. Example: navigator language 3, word language 3 and translation
     * language 5 hide the word and show the translation.
     */
    private boolean isSideHidden(CardSide side) {
        boolean bWordHidden = false;
        boolean bTranslationHidden = false;

        if (wordItem != null && translationItem != null) {
            Item wordItemLangType = wordItem.getLangType();
            Item translationItemLangType = translationItem.getLangType();

            if (host.getNavigator().isChecked()) {
                bTranslationHidden = true;

                Item nativeItem = AppSettings.getInstance().getNativeLanguage();
                if (nativeItem != null) {
                    Item languageItem = host.getNavigator().getLanguage();
                    bWordHidden = languageItem.getId() == wordItemLangType.getId();
                    bTranslationHidden = languageItem.getId() == translationItemLangType.getId();
                }
            }
        }

        return side.equals(CardSide.WORD) ? bWordHidden : bTranslationHidden;
    }

    private void fillValues(CardValues values, Card item, boolean withPicture) {
        boolean localShowTagsText = AppSettings.getInstance().getBoolean(AppSettings.PreferenceKey.SHOW_TAGS_TEXT);
        // The values are cleared first so that fields from the previous card do not carry over;
        // gender, transcription and sample are added only when non-empty.
        values.clear();

        values.putText(CardField.WORD, TextFormatHelper.colorTextIfSingle(item.getFirstText(), item.getTags(),
                TextFormatHelper.isNativeFieldsHidden(item.getLangType()), localShowTagsText));
        if (!CommonUtils.instance.isCollectionEmpty(item.getTags())) {
            values.putText(CardField.GENDER, TextFormatHelper.joinGenderNames(item.getTags(), item.getLangType(),
                    TextFormatHelper.isNativeFieldsHidden(item.getLangType()), localShowTagsText));
        }
        if (!CommonUtils.instance.isEmpty(item.getTranscription())) {
            values.putText(CardField.TRANSCRIPTION, item.getTranscription());
        }
        if (!CommonUtils.instance.isEmpty(item.getSample())) {
            values.putText(CardField.SAMPLE, item.getSample());
        }
        // Takes the bitmap of the first entry in the lesson's item list and then clears that list,
        // whether or not it had entries.
        if (withPicture) {
            Lesson lesson = (Lesson) item.getParent();
            if (lesson != null) {
                ItemList list = lesson.getItemList();
                if (list != null && list.getSize() > 0) {
                    Bitmap bitmap = list.getValue(0).getBitmap();
                    values.setBitmap(bitmap);

                }
                if (list != null) {
                    list.clear();
                }
            }
        }
    }

    protected void setUpListeners() {
        forgotButton.setOnClickListener(new KeyboardClickListener(this));
        recalledButton.setOnClickListener(new ShowClickListener(this));
        showButton.setOnClickListener(new SubmitClickListener(this));
        showButton.setOnTimeRunOutListener(new ActionClickListener(this));
        showButton.setTotalSeconds(getTotalSeconds());

        // Created once per showProgress; initTranslation adds this instance and releaseViews
        // removes the same one.
        layoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                    int oldRight, int oldBottom) {
                // Acts only when onLayoutReady asked for a snapshot, and clears the flag first so
                // that the layout caused by updateBlur does not start another one.
                if (needsBlur) {
                    needsBlur = false;
                    updateBlur();
                }
            }
        };
    }

    // Draws the masked translation into a bitmap, blurs it into the image view and then shows the real values.
    protected void updateBlur() {

        // The view must already have a non-zero width and height, as Bitmap.createBitmap throws
        // for a size of zero.
        int width = translateView.getWidth();
        int height = translateView.getHeight();
        snapshotBitmap = ensureBitmap(snapshotBitmap, width, height);
        blurredBitmap = ensureBitmap(blurredBitmap, width, height);
        Canvas canvas = new Canvas(snapshotBitmap);
        Logger2.debug("sizes : " + String.valueOf(width) + " x " + String.valueOf(height));
        // translateView still holds the masked text at this point, so the snapshot shows
        // placeholder shapes only.
        translateView.draw(canvas);

        Blurry.with(host.getActivity()).sampling(2).radius(25).from(snapshotBitmap).into(blurImageView);

        // The real translation is loaded only after the snapshot, so it never appears in the
        // blurred image.
        fillValues(translationValues, translationItem, false);
        translateView.setValues(translationValues);
        translateView.post(new ViewRefreshTask(this));
    }

    /**
     * Returns the given bitmap when its size matches and otherwise recycles it and creates a new
     * ARGB_8888 bitmap. Example: a 400x120 bitmap requested at 400x140 is recycled and replaced,
     * so callers must always store the returned reference.
     */
    protected Bitmap ensureBitmap(Bitmap bitmap, int w, int h) {
        if (bitmap != null) {
            if (bitmap.getHeight() != h || bitmap.getWidth() != w) {
                bitmap.recycle();
            } else {
                return bitmap;
            }
        }
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    }

    protected void showWaitedState() {
        state = RecallState.waited;
        showWaitingButtons();
    }

    protected void showRecalledState() {
        state = RecallState.recalled;
        showRecalledButtons();
    }

    protected void showForgotState() {
        state = RecallState.forgot;
        showForgotButtons();
    }

    /**
     * Read on every call, so a limit changed in the callback takes effect the next time the timer
     * is set.
     */
    protected int getTotalSeconds() {
        return gameModel.getCallback().getRecallTimerLimit(mode);
    }

    @Override
    public void applyTextSize(int size) {
        wordView.setModifierSize(size);
        translateView.setModifierSize(size);
    }

    protected void bindViews() {
        forgotButton = host.getActivity().findViewById(R.id.game_recallit_Forgot);
        recalledButton = host.getActivity().findViewById(R.id.game_recallit_Recalled);
        showButton = host.getActivity().findViewById(R.id.game_recallit_Show);
        blurImageView = host.getActivity().findViewById(R.id.imageview_blurring);

        // Clearing first stops repeated showProgress calls from adding the same buttons to the
        // groups again.
        waitedGroup.clear();
        recalledGroup.clear();
        waitedGroup.viewList.add(host.getActivity().findViewById(R.id.game_recallit_Forgot));
        waitedGroup.viewList.add(host.getActivity().findViewById(R.id.game_recallit_Recalled));

        recalledGroup.viewList.add(host.getActivity().findViewById(R.id.game_recallit_Show));

        wordView = host.getActivity().findViewById(R.id.game_recallit_Word);
        translateView = host.getActivity().findViewById(R.id.game_recallit_Translate);

        VisualizationType visiualization = VisualizationType.TEXT_IMAGE;
        visiualization = getOverrideOrDefault(ExerciseType.CHECK_IT, visiualization);

        wordView.setFieldVisualizationType(visiualization);
        // The timer stays stopped until showProgress or updateWordLists restarts it.
        showButton.stopTimer();

        // applyTextSize needs both text views, which is why it runs after they are bound.
        applyTextSize(AppSettings.getInstance().getTextSize());
    }

    protected void performTimeOut() {
        // A time-out counts as forgot: the state is set before the reveal starts, so a later
        // forgot press takes the branch that passes null to onWordUpdated.
        showForgotState();
        showButton.stopTimer();
        startBlurAnimation();
        updateTotalSeconds();
    }

    protected void performRecalled(View view) {
        // Stops a running reveal before the next word is requested.
        if (blurAnimation != null) {
            blurAnimation.cancel();
        }
        gameModel.onWordUpdated(null);
        updateTotalSeconds();
    }

    protected void performShow(View view) {
        // Only the first press while waiting starts the reveal; later presses only refresh the
        // timer limit.
        if (state == RecallState.waited) {
            showRecalledState();
            showButton.stopTimer();
            startBlurAnimation();
        }
        updateTotalSeconds();
    }

    protected void performForgot(View view) {
        if (blurAnimation != null) {
            blurAnimation.cancel();
        }
        // Passes null when the state is forgot and the translation card otherwise.
        if (state == RecallState.forgot) {
            gameModel.onWordUpdated(null);
        } else {
            gameModel.onWordUpdated(translationItem);
        }
        updateTotalSeconds();
    }

    protected void updateTotalSeconds() {
        showButton.setTotalSeconds(getTotalSeconds());
    }

    protected void showWaitingButtons() {
        // Restarts the countdown with the current limit, then switches the button groups back to
        // the waiting layout.
        showButton.setTotalSeconds(getTotalSeconds());
        showButton.restart();
        LearnBaseView.postVisibilityToFirst(waitedGroup, View.GONE);
        LearnBaseView.postVisibilityToFirst(recalledGroup, View.VISIBLE);
    }

    protected void showForgotButtons() {
        LearnBaseView.postVisibilityToFirst(recalledGroup, View.GONE);
        LearnBaseView.postVisibilityToFirst(waitedGroup, View.VISIBLE);

        // The forgot button keeps its place in the layout but is hidden, and the recalled button
        // is relabelled as next.
        LearnBaseView.postVisibility(forgotButton, View.INVISIBLE);
        LearnBaseView.postVisibility(recalledButton, View.VISIBLE);

        LearnBaseView.postButtonText(recalledButton, resources.getString(R.string.game_recallit_next));

    }

    protected void showRecalledButtons() {
        LearnBaseView.postVisibilityToFirst(recalledGroup, View.GONE);
        LearnBaseView.postVisibilityToFirst(waitedGroup, View.VISIBLE);
        LearnBaseView.postVisibility(recalledButton, View.VISIBLE);
        LearnBaseView.postVisibility(forgotButton, View.VISIBLE);
        LearnBaseView.postButtonText(recalledButton, resources.getString(R.string.game_recallit_recalled));
        LearnBaseView.postButtonText(forgotButton, resources.getString(R.string.game_recallit_forgot));
    }

    private void setForgetListener() {
        // A forget listener is attached only when the button is shown.
        final boolean replacingButtonAllowed = shouldShowForgetWordButton();
        translateView.setForgetVisible(replacingButtonAllowed);
        if (replacingButtonAllowed) {
            Callback callback = new ForgetCallback();
            translateView.setForgetButtonListener(callback);
        }
    }

    /**
     * onComplete selects the translation card directly once the confirmation flag is set;
     * otherwise it first shows an explanation dialog, passing a task that carries this callback
     * and the config store.
     */
    protected class ForgetCallback implements Callback {

        private void markAndNotify(ConfigStore settings) {
            // Storing true means later onComplete calls skip the dialog and select the card at
            // once.
            settings.setBoolean(ConfigStore.ConfigKey.SHOW_FORGET_WORD_BUTTON_MESSAGE, true);
            gameModel.onWordSelected(translationItem);
        }

        public void onConfirm(final ConfigStore config) {
            markAndNotify(config);
        }

        @Override
        public void onComplete() {
            final ConfigStore gameConfig = ConfigStore.getInstance();
            // The explanation dialog is shown only until the user has confirmed it once.
            if (!gameConfig.getBoolean(ConfigStore.ConfigKey.SHOW_FORGET_WORD_BUTTON_MESSAGE)) {
                ForgetWordDialogHelper.INSTANCE.showForgetWordDialog(
                        getHostActivity(),
                        new EventDispatchTask(this, gameConfig));
            } else {
                gameModel.onWordSelected(translationItem);
            }
        }
    }

    private void setSayListeners() {
        // A say button is shown only on a side that isSideHidden reports as hidden, and both sides
        // share one callback instance.
        boolean bWordListener = isSideHidden(CardSide.WORD);
        boolean bTranslationListener = isSideHidden(CardSide.TRANSLATION);
        wordView.setSayVisible(bWordListener);
        translateView.setSayVisible(bTranslationListener);

        WordChangeCallback callback = new WordChangeCallback(this);

        if (bWordListener) {
            wordView.setSayButtonListener(callback);
        }

        if (bTranslationListener) {
            translateView.setSayButtonListener(callback);
        }
    }

    protected void cancelBlurOnUiThread() {
        // A task is run on the UI thread only when an animation exists.
        if (blurAnimation != null) {
            host.getActivity().runOnUiThread(new PresenterAccessTask(this));
        }
    }

    /**
     * Each reveal uses a new 500 ms animation over blurredBitmap, and the field is set to null
     * when it ends so that the next start begins clean.
     */
    protected void startBlurAnimation() {
        cancelBlurOnUiThread();
        blurAnimation = new BlurAnimation(blurImageView, blurredBitmap);
        blurAnimation.setDuration(500);
        blurAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (blurAnimation != null) {

                    if (blurImageView != null) {
                        blurImageView.setVisibility(View.GONE);
                    }
                    if (translateView != null) {
                        translateView.setVisibility(View.VISIBLE);
                    }
                    // The listener is detached so the end handling, including the answer check,
                    // runs once for this animation.
                    animation.setAnimationListener(null);
                    if (translationItem != null && translationItem.getParent() != null) {
                        // The reveal reports a correct answer for the lesson of the translation
                        // card, and only when that card has a parent.
                        gameModel.checkAnswer((Lesson) translationItem.getParent(), true);
                    }
                }
                blurAnimation = null;
            }
        });

        blurImageView.startAnimation(blurAnimation);
    }

    public void pauseBlur() {
        // Requires an animation to exist when called.
        blurAnimation.cancel();
        blurAnimation = null;
    }

    public void showBlur() {
        // Draws the current translation into blurredBitmap and swaps the views; it does nothing
        // before a bitmap has been allocated.
        if (blurredBitmap != null) {
            Canvas canvas = new Canvas(blurredBitmap);
            translateView.draw(canvas);
            translateView.setVisibility(View.GONE);
            blurImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void release() {
        // The timer is paused only while waiting; in the recalled and forgot states it has already
        // been stopped.
        if (state == RecallState.waited) {
            if (showButton != null) {
                showButton.pauseTimer();
            }
        }
    }

    @Override
    public void onPause() {
        // The countdown is started again only while waiting.
        if (state == RecallState.waited) {
            showButton.startTimer();
        }
    }

    public void onRecalledClick(View view) {
        performRecalled(view);
    }

    public void onForgotClick(View view) {
        performForgot(view);
    }

    public void onShowClick(View view) {
        performShow(view);
    }

    public void onTimeOut(View view) {
        performTimeOut();
    }

    /**
     * Chooses between a deferred and an immediate snapshot, and does nothing once translateView
     * has been released.
     */
    public void onLayoutReady() {

        if (translateView != null) {

            if (snapshotBitmap == null) {

                // No snapshot yet: force a layout pass; the layout listener then takes the snapshot.
                translateView.setVisibility(View.VISIBLE);
                translateView.requestLayout();
                needsBlur = true;
                host.getActivity().getWindow().getDecorView().forceLayout();

            } else {
                // An existing bitmap means the view has been laid out before, so the snapshot is
                // taken now.
                needsBlur = false;
                updateBlur();
            }
        }
    }

    public void onItemFeedback(Object id) {
        // Reports the answer as not correct and passes the given id along; translationItem must be
        // set.
        gameModel.checkAnswerWithExtra((Lesson) translationItem.getParent(), false, id);
    }
}
