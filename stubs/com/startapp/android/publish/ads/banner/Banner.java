package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.norlerio.library.sdk.core.tracking.ViewTracker;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for StartApp's Banner: there is no ad server here, so it is a placeholder showing
 * "StartApp" that loads by itself once its listener is set, failing unless
 * StartAppSDK.setFill(true). Like the SDK the view tracker belongs to, it keeps the tracker
 * polling while any banner is attached to a window.
 */
public class Banner extends TextView {
    private static final List<Banner> attachedBanners = new ArrayList<>();
    private static int bannerCount = 0;

    private final String bannerId;

    public Banner(Context context) {
        super(context);
        bannerId = "startapp-banner-" + (++bannerCount);
        setText("StartApp");
        setBackgroundColor(Color.LTGRAY);
    }

    /** A copy of the banners now attached to a window. */
    public static List<Banner> getAttachedBanners() {
        return new ArrayList<>(attachedBanners);
    }

    /** Stable id of this banner. */
    public String getBannerId() {
        return bannerId;
    }

    /** Posts onReceiveAd or onFailedToReceiveAd to the main looper. */
    public void setBannerListener(final BannerListener listener) {
        final boolean fill = StartAppSDK.hasFill();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    listener.onReceiveAd(Banner.this);
                } else {
                    listener.onFailedToReceiveAd(Banner.this);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedBanners.add(this);
        ViewTracker.startPolling();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attachedBanners.remove(this);
        if (attachedBanners.isEmpty()) {
            ViewTracker.stop();
        }
    }
}
