/*
 * Base listener with empty callbacks, so subclasses override only the stage they need.
 * CardAnimator.addListener passes in the animator, held through a WeakReference that does not keep
 * it reachable.
 */
package com.syladex.fc.game.learn.animation.listener;

import com.syladex.fc.game.learn.animation.CardAnimator;
import com.syladex.fc.game.learn.animation.CardBinder;

import java.lang.ref.WeakReference;

public abstract class ListenerAdapter implements AnimationListener {
	
	private WeakReference<CardAnimator> controller;
	
	public void setController(CardAnimator controller) {
		this.controller = new WeakReference<CardAnimator>(controller);		
	}
	
	@Override
	public void onFinish(CardBinder binder, CardBinder.CardValues values) {
	}
	
	@Override
	public void onApplyValues(CardBinder binder, CardBinder.CardValues values) {
	}
	
}
