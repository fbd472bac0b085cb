package com.google.android.gms.ads.initialization;

/**
 * Part of the Mobile Ads stand-in (see MobileAds).
 */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
