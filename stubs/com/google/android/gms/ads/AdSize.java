package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's AdSize: only the size the app asks for.
 */
public enum AdSize {
    SMART_BANNER
}
