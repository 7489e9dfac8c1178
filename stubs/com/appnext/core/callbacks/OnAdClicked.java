package com.appnext.core.callbacks;

/**
 * Stand-in for Appnext's OnAdClicked callback.
 */
public interface OnAdClicked {
    void adClicked();
}
