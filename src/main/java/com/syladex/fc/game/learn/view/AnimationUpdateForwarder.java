/*
 * Relays each frame update from a ValueAnimator to the held TypeItView's onAnimationUpdate, so
 * that view receives updates through a separate listener object.
 */
package com.syladex.fc.game.learn.view;

import android.animation.ValueAnimator;

/** Forwards ValueAnimator update events to the presenter's animation handler. */
public final class AnimationUpdateForwarder implements ValueAnimator.AnimatorUpdateListener {
	public final TypeItView presenter;

	public AnimationUpdateForwarder(final TypeItView presenter) {
		this.presenter = presenter;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator animation) {
		presenter.onAnimationUpdate(animation);
	}
}
