package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Facebook Audience Network's AudienceNetworkAds: there is no ad server here, so
 * every load fails unless a test turns fill on with setFill(true).
 */
public class AudienceNetworkAds {
    static boolean fill = false;

    /**
     * Does nothing, unlike the SDK, which initialises Audience Network.
     */
    public static void initialize(Context context) {
    }

    /** No separate ads process here. */
    public static boolean isInAdsProcess(Context context) {
        return false;
    }

    /** Turns Facebook's fill on or off for every AdView and InterstitialAd. */
    public static void setFill(boolean fill) {
        AudienceNetworkAds.fill = fill;
    }
}
