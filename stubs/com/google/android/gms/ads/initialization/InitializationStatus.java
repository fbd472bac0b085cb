package com.google.android.gms.ads.initialization;

/**
 * Part of the Mobile Ads stand-in (see MobileAds): the status of an initialization, which here has
 * no ad adapters to report on.
 */
public interface InitializationStatus {
}
