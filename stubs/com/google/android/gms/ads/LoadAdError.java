package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (no ad network here): why an ad failed to load.
 */
public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /**
     * What every load reports here: the ad network cannot be reached.
     */
    static LoadAdError networkUnreachable() {
        return new LoadAdError(AdRequest.ERROR_CODE_NETWORK_ERROR, "No ad network is reachable",
                "com.google.android.gms.ads");
    }
}
