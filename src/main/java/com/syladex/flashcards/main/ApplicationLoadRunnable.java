package com.syladex.flashcards.main;

import android.app.Activity;

import app.lib.base.database.DatabaseHelper;

/**
 * Keeps the activity and database helper until run, then hands both to handleBillingNotify.
 */
public final class ApplicationLoadRunnable implements Runnable {
	public ApplicationLoadRunnable(Activity activity, DatabaseHelper adState) {
		this.activity = activity;
		this.adState = adState;
	}
	
	public final Activity activity;
	public final DatabaseHelper adState;

	@Override
	public void run() {
		MainApplication.handleBillingNotify(activity, adState);
	}
}
