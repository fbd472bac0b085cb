package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (no ad network here): the ad events, all ignored by
 * default.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
