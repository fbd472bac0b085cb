/*
 * Runnable that calls start on the captured WordsLoadTask when run. WordsLoadProgressRunnable is
 * its counterpart for progress.
 */
package com.syladex.flashcards.main;

public final class WordsLoadStartRunnable implements Runnable {
	public WordsLoadStartRunnable(BaseMainActivity.WordsLoadTask fragment) {
		this.fragment = fragment;
	}
	
	public final BaseMainActivity.WordsLoadTask fragment;

	@Override
	public void run() {
		fragment.start();
	}
}
