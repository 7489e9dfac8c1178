package com.appnext.core;

/**
 * Stand-in for Appnext's AppnextError: just a message. There is no ad server here, so it also
 * holds Appnext's fill switch, read by both BannerView and Interstitial: every load fails with
 * NO_ADS unless a test calls setFill(true).
 */
public class AppnextError {
    public static final String NO_ADS = "No Ads";

    private static boolean fill = false;

    private final String errorMessage;

    public AppnextError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /** Turns Appnext's fill on or off for every BannerView and Interstitial. */
    public static void setFill(boolean fill) {
        AppnextError.fill = fill;
    }

    public static boolean hasFill() {
        return fill;
    }
}
