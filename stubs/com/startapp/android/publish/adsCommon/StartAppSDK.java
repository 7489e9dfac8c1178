package com.startapp.android.publish.adsCommon;

import android.content.Context;

/**
 * Stand-in for StartApp's StartAppSDK: there is no ad server here, so every StartAppAd and Banner
 * load fails unless a test turns fill on with setFill(true).
 */
public class StartAppSDK {
    private static boolean fill = false;

    /**
     * Empty here, unlike StartApp's init, which starts the SDK with this app id.
     */
    public static void init(Context context, String appId, boolean returnAds) {
    }

    /** Turns StartApp's fill on or off for every StartAppAd and Banner. */
    public static void setFill(boolean fill) {
        StartAppSDK.fill = fill;
    }

    public static boolean hasFill() {
        return fill;
    }
}
