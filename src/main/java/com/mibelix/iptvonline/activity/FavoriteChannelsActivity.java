/*
 * Shows the favourite channels stored in the local database as a one-column list. When the JSON
 * configuration passed in the intent enables ads, it also loads banner and interstitial ads from
 * four networks. Tapping a channel stores its position and calls showInterstitial, which shows the
 * first ready interstitial. That ad's close or dismiss callback then calls startPlayChannel, which
 * opens PlayerActivity for the stored position; with no ad ready the player starts at once.
 * Banners are requested during creation, and about 1.5 seconds later the first loaded one, in a
 * fixed priority order, is attached to the banner layout.
 */
package com.mibelix.iptvonline.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerListener;
import com.appnext.banners.BannerSize;
import com.appnext.banners.BannerView;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.mibelix.iptvonline.R;
import com.mibelix.iptvonline.adapter.IPTVFavoritesChannelsAdapter;
import com.mibelix.iptvonline.configuration.Configuration;
import com.mibelix.iptvonline.configuration.IPTVChannelFavorite;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orm.query.Select;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FavoriteChannelsActivity extends AppCompatActivity {

    private Configuration configuration;
    /**
     * Each flag is set to true only by its network's banner load callback and never reset;
     * showBanners reads them once to decide which banner view to attach.
     */
    private boolean bannerFacebookLoaded = false;
    private boolean bannerAppnextLoaded = false;
    private boolean bannerStartappLoaded = false;
    private boolean bannerAdmobLoaded = false;
    private RelativeLayout layoutBanner;
    private TextView textViewNoFavorites;
    private RecyclerView recyclerView;
    /**
     * Favourite rows read from the database, replaced as a whole at creation and after a delete;
     * startPlayChannel indexes into it with positionChannel.
     */
    private List<IPTVChannelFavorite> items;
    /**
     * Adapter position of the last tapped channel, stored before any ad is shown because playback
     * starts later from an ad callback.
     */
    int positionChannel;
    private InterstitialAd interstitialAdmob;
    private com.facebook.ads.InterstitialAd interstitialFacebook;
    private Interstitial interstitialAppnext;
    private StartAppAd startAppAd;
    /**
     * Request code for launching the player; onActivityResult reacts only to results carrying this
     * code.
     */
    public static final int OPEN_NEW_ACTIVITY = 104;
    private com.facebook.ads.AdView bannerFacebook;
    private BannerView bannerAppnext;
    private Banner bannerStartapp;
    private AdView bannerAdmob;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_favorites);

        // Any failure while setting up the toolbar is swallowed so the list and ads still load;
        // the navigation icon simply finishes the activity.
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle(R.string.action_favorite);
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

        // A failing query leaves an empty list instead of null, so fillChannels can call size() on
        // items.
        try {
            items = Select.from(IPTVChannelFavorite.class).list();
        } catch (Exception e) {
            items = new ArrayList<IPTVChannelFavorite>();
        }

        // The configuration arrives as JSON in the "configuracion" extra; missing extras or
        // unparseable JSON leave configuration without a value, and the ads block below then
        // throws and is skipped.
        try {
            String jsonConfiguration = getIntent().getExtras().getString("configuracion");
            Gson gson = new Gson();
            Type typeConfiguration = new TypeToken<Configuration>() {
            }.getType();
            configuration = gson.fromJson(jsonConfiguration, typeConfiguration);
        } catch (Exception e) {
        }

        recyclerView = findViewById(R.id.recyclerViewChannels);
        // A span count of 1 makes the grid a single vertical column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        textViewNoFavorites = findViewById(R.id.textViewNoChannels);

        // Must run after recyclerView and textViewNoFavorites are bound, since fillChannels
        // switches their visibility.
        fillChannels();

        try {
            // Ads load only when getShowAds equals "Y" in any letter case. With a null
            // configuration or flag this throws, no ads load and the interstitial fields stay
            // null. showInterstitial then hits its catch and plays the channel directly.
            if (configuration.getShowAds().equalsIgnoreCase("Y")) {
                layoutBanner = findViewById(R.id.layoutBanner);
                loadBanners();
                loadInterstitials();
                // Banner requests are started first so the delayed check in TaskShowBanner finds
                // the views and flags already in place.
                new TaskShowBanner().execute();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Coming back from the player reloads the interstitials when ads are on, so the next tap
        // can show a fresh one.
        if (requestCode == OPEN_NEW_ACTIVITY && configuration != null
                && "Y".equalsIgnoreCase(configuration.getShowAds())) {
            // Each call builds new interstitial objects for every network and replaces the
            // previous ones.
            loadInterstitials();
        }
    }

    /**
     * Rebuilds the screen from items. A non-empty list gets a new adapter with its click listener
     * and is shown; an empty list hides the RecyclerView and shows the no-favourites text instead.
     */
    private void fillChannels() {
        if (items.size() > 0)
        {
            recyclerView.setVisibility(View.VISIBLE);
            textViewNoFavorites.setVisibility(View.GONE);
            IPTVFavoritesChannelsAdapter adapter = new IPTVFavoritesChannelsAdapter(items, this);
            adapter.notifyDataSetChanged();

            adapter.setOnItemClickListener(new IPTVFavoritesChannelsAdapter.ClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    // Stored here because the channel is opened later, from an ad's close callback
                    // or the fallback in showInterstitial.
                    positionChannel = position;
                    showInterstitial();
                }

                @Override
                public void onItemDeletedClick(int position, View v) {
                    // Re-reads every favourite and rebuilds the view so the screen matches the
                    // stored rows; if the last one is gone, the else branch shows the
                    // no-favourites text.
                    try {
                        Select<IPTVChannelFavorite> selectItems = Select.from(IPTVChannelFavorite.class);
                        items = selectItems.list();
                    } catch (Exception e) {
                        items = new ArrayList<IPTVChannelFavorite>();
                    }
                    fillChannels();
                }
            });

            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            textViewNoFavorites.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a 50 dp high Facebook banner and starts loading it; only a successful load sets
     * bannerFacebookLoaded, and errors leave the view unused.
     */
    private void loadBannerFacebook() {
        bannerFacebook = new com.facebook.ads.AdView(this, getString(R.string.facebook_bannner), AdSize.BANNER_HEIGHT_50);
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
     * Builds and loads an Appnext banner view that is not attached here; it is added to
     * layoutBanner only if it wins the priority check in showBanners.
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
     * Initialises the StartApp SDK and creates a banner view whose listener sets
     * bannerStartappLoaded when an ad is received.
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
     * Builds an AdMob banner at SMART_BANNER size, which sizes the ad to the screen width, and
     * starts loading it; only onAdLoaded changes state.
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
     * The order of these requests does not decide which banner appears; showBanners applies its
     * own priority.
     */
    private void loadBanners() {
        loadBannerAdmob();
        loadBannerAppnext();
        loadBannerFacebook();
        loadBannerStartapp();
    }

    /**
     * Attaches at most one banner, chosen in the order Facebook, AdMob, Appnext, StartApp among
     * those whose load callback has already fired. If none has loaded by the time this runs,
     * nothing is attached, and no other code shown here calls this method.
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
     * Shows the first loaded interstitial in the order Facebook, AdMob, Appnext, StartApp;
     * playback then begins from that ad's close callback. If none is ready, the else branch plays
     * at once. If ads are off, interstitialFacebook is null, the first check throws, and the catch
     * plays at once.
     */
    private void showInterstitial() {
        try {
            if (interstitialFacebook.isAdLoaded()) {
                interstitialFacebook.show();
            } else if (interstitialAdmob.isLoaded()) {
                interstitialAdmob.show();
            } else if (interstitialAppnext.isAdLoaded()) {
                interstitialAppnext.showAd();
            } else if (startAppAd.isReady()) {
                // StartApp takes its display callbacks per show, so both hiding the ad and failing
                // to display it lead to playback.
                startAppAd.showAd(new AdDisplayListener() {
                    @Override
                    public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                        startPlayChannel();
                    }

                    @Override
                    public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                    }

                    @Override
                    public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {
                    }

                    @Override
                    public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                        startPlayChannel();
                    }
                });
            } else {
                startPlayChannel();
            }
        } catch (Exception e) {
            startPlayChannel();
        }
    }

    /**
     * Each loader creates a fresh ad object and starts loading it. The AdMob, Facebook and Appnext
     * loaders register close callbacks that start the player.
     */
    private void loadInterstitials() {
        loadInterstitialAdmob();
        loadInterstitialFacebook();
        loadInterstitialStartApp();
        loadInterstitialAppnext();
    }

    /**
     * Initialises Mobile Ads and requests an interstitial. The listener is set after loadAd, and
     * only onAdClosed acts, starting playback once the user dismisses the ad.
     */
    private void loadInterstitialAdmob() {
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        interstitialAdmob = new InterstitialAd(this);
        interstitialAdmob.setAdUnitId(getString(R.string.admob_interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAdmob.loadAd(adRequest);
        interstitialAdmob.setAdListener(new com.google.android.gms.ads.AdListener() {
            public void onAdLoaded() {
            }

            public void onAdFailedToLoad(int errorCode) {
            }

            public void onAdOpened() {

            }

            public void onAdLeftApplication() {

            }

            public void onAdClosed() {
                startPlayChannel();
            }
        });
    }

    /**
     * Only dismissal continues to playback; a load error just leaves isAdLoaded false, so
     * showInterstitial moves on to the next network.
     */
    private void loadInterstitialFacebook() {
        interstitialFacebook = new com.facebook.ads.InterstitialAd(this, getString(R.string.facebook_interstitial));
        // Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                startPlayChannel();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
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
        interstitialFacebook.setAdListener(interstitialAdListener);

        interstitialFacebook.loadAd();
    }

    /**
     * Initialises the SDK, passing false where the banner loader passes true, then preloads an ad;
     * showInterstitial checks readiness through isReady, not through these empty callbacks.
     */
    private void loadInterstitialStartApp() {
        StartAppSDK.init(this, getString(R.string.startapp), false);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(this);
        startAppAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
            }

            @Override
            public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
            }
        });
    }

    /**
     * Loads an Appnext interstitial; only the closed callback acts, starting playback after the
     * user dismisses the ad.
     */
    private void loadInterstitialAppnext() {
        interstitialAppnext = new Interstitial(this, getString(R.string.appnext));
        interstitialAppnext.loadAd();
        interstitialAppnext.setOnAdErrorCallback(new OnAdError() {
            @Override
            public void adError(String error) {
                // Called when an ad error occurs
            }
        });
        interstitialAppnext.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
                startPlayChannel();
            }
        });
        interstitialAppnext.setOnAdClickedCallback(new OnAdClicked() {
            @Override
            public void adClicked() {
                // Called when the user clicked on the ad
            }
        });
        interstitialAppnext.setOnAdLoadedCallback(new OnAdLoaded() {
            @Override
            public void adLoaded(String bannerId, AppnextAdCreativeType appnextAdCreativeType) {
                // Called when the ad is loaded into the interstitial
            }

        });
    }

    /**
     * Opens PlayerActivity with the chosen favourite's URL under "url_key". items and
     * positionChannel are read when this runs, after the ad closes, not at tap time.
     * startActivityForResult with OPEN_NEW_ACTIVITY lets onActivityResult reload interstitials on
     * return.
     */
    private void startPlayChannel() {
        Intent intent = new Intent(getApplicationContext(), PlayerActivity.class);
        intent.putExtra("url_key", items.get(positionChannel).getUrl());
        startActivityForResult(intent, OPEN_NEW_ACTIVITY);
    }

    /**
     * doInBackground only starts a separate thread and returns null at once; that thread waits and
     * then hands showBanners to the UI thread.
     */
    private class TaskShowBanner extends AsyncTask<Void, String, String> {

        @Override
        protected String doInBackground(Void... params) {
            Thread t = new Thread(new Runnable() {
                public void run() {
                    try {
                        // Gives the banner requests from onCreate 1.5 seconds to report a load
                        // before one is chosen; an interrupted sleep falls straight through to the
                        // check.
                        Thread.sleep(1500);
                    } catch (Exception e) {
                    }
                    // addView must run on the UI thread, so the banner choice is posted back
                    // instead of made on this worker thread.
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
