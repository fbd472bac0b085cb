/*
 * Runnable that calls resume on the MemoryStatsLogger captured at construction, each time it runs.
 */
package com.syladex.flashcards.main;

public final class MemoryStatsResumeRunnable implements Runnable {
	public MemoryStatsResumeRunnable(MemoryStatsLogger loader) {
		this.loader = loader;
	}
	
	public final MemoryStatsLogger loader;

	@Override
	public void run() {
		loader.resume();
	}
}
