package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (no ad network here): told what a full-screen ad does
 * while it is shown. Every callback does nothing unless overridden.
 */
public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
