package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (no ad network here): the media of a native ad.
 */
public interface MediaContent {
}
