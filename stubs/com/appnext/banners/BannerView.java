package com.appnext.banners;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;

/**
 * Stand-in for Appnext's BannerView: there is no ad server here, so it is a placeholder showing
 * "Appnext", and a load fails unless AppnextError.setFill(true).
 */
public class BannerView extends TextView {
    private String placementId;
    private BannerListener bannerListener;

    public BannerView(Context context) {
        super(context);
        setText("Appnext");
        setBackgroundColor(Color.LTGRAY);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    /**
     * The size is ignored, unlike Appnext, which sizes the banner by it.
     */
    public void setBannerSize(BannerSize bannerSize) {
    }

    public void setBannerListener(BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    /** Posts onAdLoaded or onError to the main looper. */
    public void loadAd(BannerAdRequest request) {
        // No ad is requested; the fill switch alone decides the posted result.
        final boolean fill = AppnextError.hasFill();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    bannerListener.onAdLoaded(placementId, AppnextAdCreativeType.STATIC);
                } else {
                    bannerListener.onError(new AppnextError(AppnextError.NO_ADS));
                }
            }
        });
    }
}
