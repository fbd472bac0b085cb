/*
 * Runnable that calls MainApplication.handleBillingNotify later, with the activity and
 * BillingManager captured when the runnable was created.
 */
package com.syladex.flashcards.main;

import android.app.Activity;

import app.billing.BillingManager;

public final class ApplicationLoadRunnable implements Runnable {
	public ApplicationLoadRunnable(Activity activity, BillingManager adState) {
		this.activity = activity;
		this.adState = adState;
	}
	
	public final Activity activity;
	public final BillingManager adState;

	@Override
	public void run() {
		MainApplication.handleBillingNotify(activity, adState);
	}
}
