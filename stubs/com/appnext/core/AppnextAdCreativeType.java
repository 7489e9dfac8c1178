package com.appnext.core;

/**
 * Stand-in for Appnext's AppnextAdCreativeType: the kind of creative a loaded ad has.
 */
public enum AppnextAdCreativeType {
    STATIC
}
