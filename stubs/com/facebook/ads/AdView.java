package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * Stand-in for Audience Network's AdView: there is no ad server here, so it is a placeholder
 * showing "Facebook", and a load fails unless AudienceNetworkAds.setFill(true).
 */
public class AdView extends TextView implements Ad {
    private AdListener adListener;

    /**
     * placementId and adSize are ignored, and no ad is ever fetched.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setText("Facebook");
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Posts onAdLoaded or onError to the main looper. */
    public void loadAd() {
        final boolean fill = AudienceNetworkAds.fill;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    adListener.onAdLoaded(AdView.this);
                } else {
                    adListener.onError(AdView.this, AdError.NO_FILL);
                }
            }
        });
    }
}
