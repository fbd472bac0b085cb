/*
 * Delays hiding a toggle button until a loaded view animation has played. setVisibility catches a
 * request for the subclass's hide state while the button is visible and an animation is loaded. It
 * then marks a hide as pending and starts the animation, and the listener applies the real
 * visibility after the animation ends. Any other visibility request clears the pending flag and
 * applies at once, so showing the button mid-animation cancels the deferred hide. Hides are
 * animated only after setAnimation has been called.
 */
package com.syladex.fc.game.learn.controls.togglebutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public abstract class AnimatedToggleButton extends ModifierToggleButton {

    /**
     * Maps each hide style to the View visibility constant that is finally applied when the
     * animation ends.
     */
    protected enum HideType {
        INVISIBLE(View.INVISIBLE), GONE(View.GONE);

        private int state;

        HideType(int state) {
            this.state = state;
        }

        public int getState() {
            return this.state;
        }
    }

    // Applies the hide state once the hide animation has finished
    class VisibilityAnimationListener implements Animation.AnimationListener {
        private final AnimatedToggleButton owner;
        private final int hideState;

        protected VisibilityAnimationListener(AnimatedToggleButton owner, int hideState) {
            this.owner = owner;
            this.hideState = hideState;
        };

        @Override
        public void onAnimationEnd(Animation animation) {
            // Posting defers the visibility change to the view's message queue, so it runs after
            // this animation callback has returned.
            owner.post(new Runnable() {

                @Override
                public void run() {
                    // A visibility request made after the animation started takes precedence.
                    if (!owner.hidePending) {
                        return;
                    }
                    // Animation is switched off around the call so shouldStartAnimation returns
                    // false and the hide goes straight to the view instead of starting the
                    // animation again.
                    setAnimate(false);
                    owner.setVisibility(hideState);
                    setAnimate(true);
                }
            });

        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

    }

    private volatile boolean animationEnabled = true;
    private volatile boolean hidePending = false;
    private Animation currentAnimation;

    public AnimatedToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void setAnimate(boolean enabled) {
        this.animationEnabled = enabled;
    }

    private boolean shouldStartAnimation(int newVisibilityState) {
        int oldVisibilityState = getVisibility();

        // Example: a subclass hiding as INVISIBLE animates setVisibility(INVISIBLE) on a visible
        // button, but applies GONE or VISIBLE at once, as well as any request made while the
        // button is already hidden.
        return animationEnabled && currentAnimation != null && oldVisibilityState == View.VISIBLE && (getHideType().getState() == newVisibilityState);
    }

    protected abstract HideType getHideType();

    @Override
    public void release() {
        super.release();
        // Detaching the listener keeps later animation ends from scheduling a visibility change on
        // a released button.
        if (currentAnimation != null) {
            currentAnimation.setAnimationListener(null);
        }
    }

    /**
     * Loads the animation resource and binds a listener that applies this class's hide state at
     * the end; until this runs, every visibility change is immediate.
     */
    public void setAnimation(int id) {
        currentAnimation = AnimationUtils.loadAnimation(getContext(), id);
        currentAnimation.setAnimationListener(new VisibilityAnimationListener(this, getHideType().getState()));
    }

    @Override
    public void setVisibility(int visibility) {
        if (shouldStartAnimation(visibility)) {
            hidePending = true;
            startAnimation(currentAnimation);
        } else {
            hidePending = false;
            super.setVisibility(visibility);
        }
    }

    public AnimatedToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
