/*
 * Runnable that calls progress on the BaseMainActivity.WordsLoadTask captured at construction,
 * each time it runs.
 */
package com.syladex.flashcards.main;

public final class WordsLoadProgressRunnable implements Runnable {
	public WordsLoadProgressRunnable(BaseMainActivity.WordsLoadTask fragment) {
		this.fragment = fragment;
	}
	
	public final BaseMainActivity.WordsLoadTask fragment;

	@Override
	public void run() {
		fragment.progress();
	}
}
