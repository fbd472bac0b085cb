/*
 * Receives loaded entries and their ApiStatus through EntriesCallback and hands both, unchanged
 * and in the same call, to updateEntries on the PairIndex it was built with.
 */
package com.syladex.fc.editing;

import java.util.Collection;

import app.dictionary.ApiStatus;
import app.dictionary.callback.EntriesCallback;

public final class CollectionAdapter implements EntriesCallback {
	public final PairIndex owner;
	
	public CollectionAdapter(PairIndex owner) {
		this.owner = owner;
	}
	@Override
	public final void onLoaded(Collection collection, ApiStatus status)
	{
	    owner.updateEntries((Collection)collection, status);
	}
}
