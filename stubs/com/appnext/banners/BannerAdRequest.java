package com.appnext.banners;

/**
 * Stand-in for Appnext's BannerAdRequest: it carries nothing, as there is no ad server.
 */
public class BannerAdRequest {
}
