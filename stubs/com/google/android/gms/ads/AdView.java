package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * Stand-in for AdMob's AdView: there is no ad server here, so it is a placeholder showing
 * "AdMob", and a load reports no fill unless MobileAds.setFill(true).
 */
public class AdView extends TextView {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
        setText("AdMob");
        setBackgroundColor(Color.LTGRAY);
    }

    /**
     * The size and unit ID are ignored, so loadAd never throws for lack of them, unlike AdMob,
     * which throws IllegalStateException.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Posts onAdLoaded or onAdFailedToLoad to the main looper. */
    public void loadAd(AdRequest adRequest) {
        final boolean fill = MobileAds.fill;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    adListener.onAdLoaded();
                } else {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_NO_FILL);
                }
            }
        });
    }
}
