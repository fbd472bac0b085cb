/*
 * Calls BannerAdManager.triggerLoadAd for the owning manager each time the observed view tree
 * reports a global layout pass.
 */
package ViewListeners;

import android.view.ViewTreeObserver;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final BannerAdManager owner;

    public LayoutListener(BannerAdManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onGlobalLayout() {
        BannerAdManager.triggerLoadAd(this.owner);
    }
}
