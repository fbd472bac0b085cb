/*
 * Forwards each voice selection reported by VoiceListAdapter to the owning SortTypeDialog's
 * onItemChosen, passing the index and VoicePair unchanged.
 */
package app.ui.dialog;

import app.adapters.VoiceListAdapter;

public final class ItemChangeListener implements VoiceListAdapter.VoiceSelectionListener {
    public final SortTypeDialog owner;

    public ItemChangeListener(SortTypeDialog sortTypeDialog) {
        owner = sortTypeDialog;
    }

    @Override
    public final void onVoiceSelected(int i, VoiceListAdapter.VoicePair voicePair) {
        owner.onItemChosen(i, voicePair);
    }
}
