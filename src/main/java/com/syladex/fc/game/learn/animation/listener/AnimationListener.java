/*
 * Receives the two stages of a card change: values applied mid-animation, then completion.
 */
package com.syladex.fc.game.learn.animation.listener;

import com.syladex.fc.game.learn.animation.CardBinder;

public interface AnimationListener {
	void onFinish(CardBinder binder, CardBinder.CardValues values);
	void onApplyValues(CardBinder binder, CardBinder.CardValues values);
}
