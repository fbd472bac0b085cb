/*
 * Forwards each click on the view it is attached to, with that view, to
 * NativeAdManager.onRemoveAdsClicked for its owner.
 */
package ViewListeners;

import android.view.View;

public final class ClickListener implements View.OnClickListener {
    public final NativeAdManager owner;

    public ClickListener(NativeAdManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        NativeAdManager.onRemoveAdsClicked(this.owner, view);
    }
}
