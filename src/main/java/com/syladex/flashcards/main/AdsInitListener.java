/*
 * Singleton listener for Mobile Ads SDK initialization. It keeps no state and forwards the
 * completion status to MainApplication.handleInitStatus.
 */
package com.syladex.flashcards.main;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class AdsInitListener implements OnInitializationCompleteListener {
	public static final AdsInitListener INSTANCE = new AdsInitListener();
	
	/**
	 * The private constructor keeps INSTANCE the only instance.
	 */
	private AdsInitListener() {
	}

	@Override
	public void onInitializationComplete(InitializationStatus status) {
		MainApplication.handleInitStatus(status);
	}
}
