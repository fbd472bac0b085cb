/*
 * Passes a click to the static VoiceListAdapter.dispatchVoiceClick, along with the owning adapter,
 * the position and the VoiceItem captured when the listener was created, and the clicked view.
 */
package app.adapters;

import android.view.View;

public final class OptionClickListener implements View.OnClickListener {
    public final VoiceListAdapter owner;
    public final int position;
    public final VoiceListAdapter.VoiceItem holder;

    public OptionClickListener(VoiceListAdapter owner, int position, VoiceListAdapter.VoiceItem holder) {
        this.owner = owner;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        VoiceListAdapter.dispatchVoiceClick(this.owner, this.position, this.holder, view);
    }
}
