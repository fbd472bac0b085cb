/*
 * Edit field that shows a card word, can swap it through a CardAnimator, and keeps the cursor's
 * insertion handle from appearing on touch. The constructor binds the field itself as the binder's
 * WORD target and builds the animator with the listener below. animateText stores a callback and
 * starts the animator, and the listener writes the new values into the field through the binder,
 * then calls the callback. A back key press seen before the input method finishes the hosting
 * activity when the context is one.
 */
package com.syladex.fc.game.learn.controls.edittext;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.syladex.fc.game.learn.animation.CardAnimator;
import com.syladex.fc.game.learn.animation.CardBinder;
import com.syladex.fc.game.learn.animation.listener.ListenerAdapter;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

public class ChangeTextAnimatedEdit extends ModifierEditText  {

    private Activity activity = null;
    private CardAnimator animator;
    private CardAnimator.AnimationCallback callback = null;
    private AtomicBoolean animating = new AtomicBoolean(false);
    private CardBinder binder = new CardBinder(this);

    public ChangeTextAnimatedEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    /**
     * animationListener is a field initializer, so it is already assigned when the constructor
     * calls this method, and the animator receives a non-null listener.
     */
    private void init(Context context, AttributeSet attrs){

        // activity stays null for a non-Activity context, which makes the back-key handling do
        // nothing.
        if(context instanceof Activity){
            activity = (Activity) context;
        }else{
            activity = null;
        }

        binder.clear();
        binder.putTextView(CardBinder.CardField.WORD, this);

        animator = new CardAnimator(context,attrs, binder, animationListener);
    }

    //region Remove insertion handle

    private void disableInsertionHandle() {
        // Uses reflection to reach TextView's private editor and set its insertion-controller flag
        // to false. Any failure, such as the field not existing on the running platform, is
        // swallowed and the default behavior stays.
        try {
            Field editorFiled = TextView.class.getDeclaredField("mEditor");
            editorFiled.setAccessible(true);
            Object editor = editorFiled.get(this);
            Field cursorFiled = Class.forName("android.widget.Editor").getDeclaredField("mInsertionControllerEnabled");
            cursorFiled.setAccessible(true);
            cursorFiled.set(editor, false);
        } catch (Exception ignored) {
            // Ignore
        }
    }

    //endregion

    ListenerAdapter animationListener = new ListenerAdapter(){

        @Override
        public void onFinish(CardBinder binder, CardBinder.CardValues values) {
            animating.set(false);
            if (callback != null){
                callback.onStart();
            }
        }

        @Override
        public void onApplyValues(CardBinder binder, CardBinder.CardValues values) {
            binder.applyValues(values);
            animating.set(true);
            if (callback != null){
                callback.onEnd();
            }
        }
    };

    public void animateText(CardBinder.CardValues values, CardAnimator.AnimationCallback callback) {
        this.callback = callback;
        // Post animation is switched off before every show, not only the first.
        this.animator.disablePostAnimation();
        this.animator.show(values);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Runs before the input method consumes the key; returning false still lets normal
        // dispatch continue.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (activity != null) {
                activity.finish();
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reapplied on every press, before the default touch handling that places the cursor.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            disableInsertionHandle();
        }
        return super.onTouchEvent(event);
    }
}
