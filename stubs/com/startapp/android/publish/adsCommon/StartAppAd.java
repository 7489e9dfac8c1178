package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

/**
 * Stand-in for StartApp's StartAppAd (interstitial): there is no ad server here, so a load fails
 * unless StartAppSDK.setFill(true); showing a ready ad reports it displayed and then hidden.
 */
public class StartAppAd extends Ad {
    private boolean ready;

    public StartAppAd(Context context) {
    }

    /** There is no splash ad here to turn off. */
    public static void disableSplash() {
    }

    /** Posts onReceiveAd or onFailedToReceiveAd to the main looper. */
    public void loadAd(final AdEventListener listener) {
        final boolean fill = StartAppSDK.hasFill();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    ready = true;
                    listener.onReceiveAd(StartAppAd.this);
                } else {
                    listener.onFailedToReceiveAd(StartAppAd.this);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Shows a ready ad once: posts adDisplayed then adHidden, or adNotDisplayed if not ready. */
    public void showAd(final AdDisplayListener listener) {
        final boolean shown = ready;
        ready = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (shown) {
                    // Here adHidden follows adDisplayed at once and adClicked is never called,
                    // unlike StartApp, which reports adHidden only when the user closes the ad.
                    listener.adDisplayed(StartAppAd.this);
                    listener.adHidden(StartAppAd.this);
                } else {
                    listener.adNotDisplayed(StartAppAd.this);
                }
            }
        });
    }
}
