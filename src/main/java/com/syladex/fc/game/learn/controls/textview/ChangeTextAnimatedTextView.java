/*
 * Card view that swaps its word, transcription, sample and image through a CardAnimator. The
 * constructor binds the three text views and the image view inherited from the base class into a
 * CardBinder. animateText clears the current image, stores the callback and starts the animator.
 * The listener applies the new values through the binder and then notifies the callback.
 */
package com.syladex.fc.game.learn.controls.textview;

import android.content.Context;
import android.util.AttributeSet;

import com.syladex.fc.game.learn.animation.CardAnimator;
import com.syladex.fc.game.learn.animation.CardBinder;
import com.syladex.fc.game.learn.animation.listener.ListenerAdapter;

public class ChangeTextAnimatedTextView extends ChangeTextSizeTextView {

    private CardAnimator animator;
    private CardBinder binder = new CardBinder(this);
    private CardAnimator.AnimationCallback callback = null;

    public ChangeTextAnimatedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimation(context, attrs);
    }

    private void initAnimation(Context context, AttributeSet attrs){

        // The inherited views are already set here because the base constructor ran initViews
        // first.
        binder.clear();
        binder.putTextView(CardBinder.CardField.WORD, this.wordView);
        binder.putTextView(CardBinder.CardField.TRANSCRIPTION, this.transcView);
        binder.putTextView(CardBinder.CardField.SAMPLE, this.sampleView);
        binder.setImageView(this.imageView);

        animator = new CardAnimator(context,attrs, binder, animationListener);

        // Makes the next onLayout re-measure, since the binder and animator now target these
        // views.
        this.needsLayout = true;
    }

    ListenerAdapter animationListener = new ListenerAdapter(){

        @Override
        public void onFinish(CardBinder binder, CardBinder.CardValues values) {
            if (callback != null){
                callback.onStart();
            }
        }

        @Override
        public void onApplyValues(CardBinder binder, CardBinder.CardValues values) {
            binder.applyValues(values);
            if (callback != null){
                callback.onEnd();
            }
        }
    };
    @Override
    public void clearImage(){
        super.clearImage();
    }

    /**
     * With a null callback the listener applies the values and notifies no one.
     */
    public void setTextWithAnimation(CardBinder.CardValues values) {
        this.animateText(values, null);
    }

    public void animateText(CardBinder.CardValues values, CardAnimator.AnimationCallback callback) {
        // The image is cleared before the animation starts, so the old picture is not shown while
        // the new values arrive.
        this.clearImage();
        this.callback = callback;
        this.animator.show(values);
    }

}
