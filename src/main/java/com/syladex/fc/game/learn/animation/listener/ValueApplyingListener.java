/*
 * Writes the new values onto the card's views through the binder at the apply stage.
 */
package com.syladex.fc.game.learn.animation.listener;

import com.syladex.fc.game.learn.animation.CardBinder;

public class ValueApplyingListener extends ListenerAdapter {

	@Override
	public void onApplyValues(CardBinder binder, CardBinder.CardValues values ) {
		binder.applyValues(values);			
	}
	
}
