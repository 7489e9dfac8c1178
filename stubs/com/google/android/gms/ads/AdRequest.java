package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's AdRequest: it carries nothing, as there is no ad server to send it to.
 */
public class AdRequest {
    /** No fill, the error code every failed load reports. */
    static final int ERROR_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
