package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for AdMob's MobileAds: there is no ad server here, so every AdMob load fails unless a
 * test turns fill on with setFill(true).
 */
public class MobileAds {
    static boolean fill = false;

    /**
     * Empty here, unlike AdMob's initialize, which starts the Mobile Ads SDK with this app id.
     */
    public static void initialize(Context context, String appId) {
    }

    /** Turns AdMob's fill on or off for every AdView and InterstitialAd. */
    public static void setFill(boolean fill) {
        MobileAds.fill = fill;
    }
}
