/*
 * Shows a help page from the app's assets in a WebView, with the file name taken from the JSON
 * configuration in the intent. When that configuration enables ads, onCreate starts banner
 * requests from four networks and a TaskShowBanner. Each network's load callback sets a flag, and
 * after a 1.5 second delay showBanners attaches the first loaded banner in a fixed priority order.
 * The toolbar icon and the Up action both close the screen.
 */
package com.mibelix.iptvonline.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerListener;
import com.appnext.banners.BannerSize;
import com.appnext.banners.BannerView;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;
import com.mibelix.iptvonline.R;
import com.mibelix.iptvonline.configuration.Configuration;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.lang.reflect.Type;

public class HelpActivity extends AppCompatActivity {

    private Configuration configuration;
    /**
     * Each flag is set to true only by its network's load callback and never cleared; showBanners
     * reads them once.
     */
    private boolean bannerFacebookLoaded = false;
    private boolean bannerAppnextLoaded = false;
    private boolean bannerStartappLoaded = false;
    private boolean bannerAdmobLoaded = false;
    private RelativeLayout layoutBanner;
    private com.facebook.ads.AdView bannerFacebook;
    private BannerView bannerAppnext;
    private Banner bannerStartapp;
    private AdView bannerAdmob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        // Toolbar failures are swallowed so the help page still loads; the navigation icon
        // finishes the activity.
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle(R.string.action_help);
            setSupportActionBar(toolbar);
            // SHOW BACK
            toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_white_24);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } catch (Exception e) {
        }

        // Parsing and page loading share one try, so a missing "configuracion" extra or bad JSON
        // also skips the page and leaves configuration without a value.
        try {
            String jsonConfiguration = getIntent().getExtras().getString("configuracion");
            Gson gson = new Gson();
            Type typeConfiguration = new TypeToken<Configuration>() {
            }.getType();
            configuration = gson.fromJson(jsonConfiguration, typeConfiguration);
            WebView webView = findViewById(R.id.webView);
            webView.loadUrl("file:///android_asset/" + configuration.getUrlHelp());
        } catch (Exception e) {

        }

        try {
            // Banners load only when getShowAds equals "Y" in any case; a null configuration or
            // flag throws here and the catch skips all ads.
            if (configuration.getShowAds().equalsIgnoreCase("Y")) {
                layoutBanner = findViewById(R.id.layoutBanner);
                loadBanners();
                new TaskShowBanner().execute();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Treats the Up action like the back key and returns true to mark it handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Builds a 50 dp high Facebook banner and starts loading it; only a successful load sets
     * bannerFacebookLoaded.
     */
    private void loadBannerFacebook() {
        bannerFacebook = new com.facebook.ads.AdView(this, getString(R.string.facebook_bannner), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
                bannerFacebookLoaded = true;
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };
        bannerFacebook.setAdListener(adListener);
        bannerFacebook.loadAd();
    }

    /**
     * Builds and loads an Appnext banner, which is attached only if it wins the priority check in
     * showBanners.
     */
    private void loadBannerAppnext() {
        bannerAppnext = new BannerView(this);
        bannerAppnext.setPlacementId(getString(R.string.appnext));
        bannerAppnext.setBannerSize(BannerSize.BANNER);
        bannerAppnext.setBannerListener(new BannerListener() {

            @Override
            public void onError(AppnextError error) {
                // Called when the banner fails to load
                super.onError(error);
            }

            @Override
            public void onAdLoaded(String bannerID, AppnextAdCreativeType creativeType) {
                super.onAdLoaded(bannerID, creativeType);
                // Called when the banner finished loading the ad
                bannerAppnextLoaded = true;
            }

            @Override
            public void adImpression() {
                // Called when the ad in the banner was impressed
                super.adImpression();
            }

            @Override
            public void onAdClicked() {
                // Called when the user clicked on the banner
                super.onAdClicked();
            }
        });
        bannerAppnext.loadAd(new BannerAdRequest());
    }

    /**
     * Initialises the StartApp SDK and creates a banner whose listener sets bannerStartappLoaded
     * when an ad arrives.
     */
    private void loadBannerStartapp() {
        StartAppSDK.init(this, getString(R.string.startapp), true);
        StartAppAd.disableSplash();
        bannerStartapp = new Banner(this);
        bannerStartapp.setBannerListener(new com.startapp.android.publish.ads.banner.BannerListener() {
            @Override
            public void onReceiveAd(View view) {
                bannerStartappLoaded = true;
            }

            @Override
            public void onFailedToReceiveAd(View view) {
            }

            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Builds an AdMob banner sized to the screen width and loads it; only onAdLoaded changes
     * state.
     */
    private void loadBannerAdmob() {

        bannerAdmob = new AdView(this);
        bannerAdmob.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        bannerAdmob.setAdUnitId(getString(R.string.admob_banner));
        bannerAdmob.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                bannerAdmobLoaded = true;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdmob.loadAd(adRequest);
    }

    /**
     * The order of these requests is separate from the display priority used in showBanners.
     */
    private void loadBanners() {
        loadBannerAdmob();
        loadBannerAppnext();
        loadBannerFacebook();
        loadBannerStartapp();
    }

    /**
     * Attaches at most one banner, chosen in the order Facebook, AdMob, Appnext, StartApp among
     * those already loaded; if none has loaded yet, nothing is attached.
     */
    private void showBanners() {
        if (bannerFacebookLoaded) {
            layoutBanner.addView(bannerFacebook);
        } else if (bannerAdmobLoaded) {
            layoutBanner.addView(bannerAdmob);
        } else if (bannerAppnextLoaded) {
            layoutBanner.addView(bannerAppnext);
        } else if (bannerStartappLoaded) {
            layoutBanner.addView(bannerStartapp);
        }
    }

    /**
     * doInBackground starts a separate thread and returns at once; that thread sleeps and then
     * posts showBanners to the UI thread, where addView must run.
     */
    private class TaskShowBanner extends AsyncTask<Void, String, String> {

        @Override
        protected String doInBackground(Void... params) {
            Thread t = new Thread(new Runnable() {
                public void run() {
                    try {
                        // Gives the banner requests 1.5 seconds to report a load before one is
                        // chosen; an interrupted sleep goes straight on to the check.
                        Thread.sleep(1500);
                    } catch (Exception e) {
                    }
                    runOnUiThread(new Runnable() {
                        public void run() {
                            showBanners();
                        }
                    });
                }
            });
            t.start();
            return null;
        }
    }

}
