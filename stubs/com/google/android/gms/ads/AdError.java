package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (no ad network here): an error with its code, message and
 * domain.
 */
public class AdError {
    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDomain() {
        return domain;
    }
}
