package com.facebook.ads;

/**
 * Stand-in for Audience Network's Ad: what the callbacks report on (an AdView or InterstitialAd).
 */
public interface Ad {
}
