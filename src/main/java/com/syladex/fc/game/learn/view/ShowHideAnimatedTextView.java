/*
 * Text view that prepares three CardAnimator objects over one shared CardBinder holding its word,
 * transcription and sample views. The instant animator applies values through
 * ValueApplyingListener. The show animator makes the view visible before applying values, and the
 * hide animator makes it invisible first; each then passes on to the base ListenerAdapter.
 */
package com.syladex.fc.game.learn.view;

import android.content.Context;
import android.util.AttributeSet;

import com.syladex.fc.game.learn.animation.CardAnimator;
import com.syladex.fc.game.learn.animation.CardBinder;
import com.syladex.fc.game.learn.animation.CardBinder.CardValues;
import com.syladex.fc.game.learn.animation.listener.ListenerAdapter;
import com.syladex.fc.game.learn.animation.listener.ValueApplyingListener;
import com.syladex.fc.game.learn.controls.textview.ChangeTextAnimatedTextView;

public class ShowHideAnimatedTextView extends ChangeTextAnimatedTextView {
    private CardAnimator instantAnimation;
    private CardAnimator showAnimation;
    private CardAnimator hideAnimation;

    /**
     * Shared by all three animators, so the values any of them applies land on the same word,
     * transcription and sample views.
     */
    private CardBinder textViewsController = new CardBinder(this);

    public ShowHideAnimatedTextView(Context context,
                                    AttributeSet attrs) {
        super(context, attrs);
        // Runs after super(context, attrs), so the inherited word, transcription and sample views
        // are read only once the parent constructor has finished.
        initAnimation(context, attrs);
    }

    private void initAnimation(Context context, AttributeSet attrs) {
        // Clearing first means only the three fields registered below are mapped.
        textViewsController.clear();
        textViewsController.putTextView(CardBinder.CardField.WORD, this.wordView);
        textViewsController.putTextView(CardBinder.CardField.TRANSCRIPTION, this.transcView);
        textViewsController.putTextView(CardBinder.CardField.SAMPLE, this.sampleView);

        ValueApplyingListener adapter = new ValueApplyingListener();
        this.instantAnimation = new CardAnimator(context, attrs, textViewsController, adapter);

        ListenerAdapter showAdapter = new ListenerAdapter(){
            @Override
            public void onFinish(CardBinder binder, CardValues values) {
                super.onFinish(binder, values);
            }

            @Override
            public void onApplyValues(CardBinder binder, CardValues values) {
                // Visibility is set before the values are written.
                binder.view.setVisibility(VISIBLE);
                binder.applyValues(values);
                super.onApplyValues(binder, values);
            }
        };
        this.showAnimation = new CardAnimator(context, attrs, textViewsController, showAdapter);
        this.showAnimation.disablePrevAnimation();


        ListenerAdapter hideAdapter = new ListenerAdapter(){
            @Override
            public void onFinish(CardBinder binder, CardValues values) {
                super.onFinish(binder, values);
            }

            @Override
            public void onApplyValues(CardBinder binder, CardValues values) {
                // INVISIBLE, unlike GONE, keeps the view's layout space, so the surrounding views
                // do not shift when it hides.
                binder.view.setVisibility(INVISIBLE);
                binder.applyValues(values);
                super.onApplyValues(binder, values);
            }
        };
        this.hideAnimation = new CardAnimator(context, attrs, textViewsController, hideAdapter);
        this.hideAnimation.disablePostAnimation();
    }
}
