/*
 * Hands each native ad delivered by the Google Mobile Ads loader to handleNativeAdLoaded on the
 * NativeAdManager given at construction.
 */
package ViewListeners;

import com.google.android.gms.ads.nativead.NativeAd;

public final class NativeAdListener implements NativeAd.OnNativeAdLoadedListener {
    public final NativeAdManager owner;

    public NativeAdListener(NativeAdManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onNativeAdLoaded(NativeAd nativeAd) {
        this.owner.handleNativeAdLoaded(nativeAd);
    }
}
