package com.appnext.banners;

/**
 * Stand-in for Appnext's BannerSize: only the size the app asks for.
 */
public enum BannerSize {
    BANNER
}
