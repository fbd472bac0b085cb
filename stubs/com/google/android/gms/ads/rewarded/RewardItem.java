package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for the Google Mobile Ads SDK (no ad network here): the reward of a rewarded ad.
 */
public interface RewardItem {
    int getAmount();

    String getType();
}
