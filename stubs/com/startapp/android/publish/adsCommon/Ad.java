package com.startapp.android.publish.adsCommon;

/**
 * Stand-in for StartApp's Ad: what the callbacks report on (a StartAppAd).
 */
public class Ad {
}
