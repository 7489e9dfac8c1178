/*
 * Shows a list of IPTV channels passed in as JSON and opens a player for the chosen one, with ads
 * from four networks around that step. onCreate parses the list, fills a one-column RecyclerView,
 * starts loading banners and interstitials, and after a delay shows one banner. A click stores its
 * position in positionChannel and tries to show an interstitial. The channel starts when the shown
 * ad is closed or when no ad is ready, so each network's dismissal callback calls
 * startPlayChannel. When the player returns, the interstitials are loaded again for the next
 * click.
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
import com.mibelix.iptvonline.adapter.IPTVChannelsAdapter;
import com.mibelix.iptvonline.configuration.IPTVChannel;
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
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.lang.reflect.Type;
import java.util.List;

public class ChannelListActivity extends AppCompatActivity {

    /**
     * Request code for the player activity; onActivityResult matches it to know when to reload the
     * interstitials.
     */
    public static final int OPEN_NEW_ACTIVITY = 105;
    /**
     * Index of the last clicked channel, kept in a field because playback often starts later from
     * an ad-closed callback rather than from the click itself.
     */
    int positionChannel;
    /**
     * Parsed from the "channel_list" extra in onCreate; fillChannels and startPlayChannel both
     * read it.
     */
    private List<IPTVChannel> channels;
    private RecyclerView recyclerViewChannels;
    private TextView textViewNoChannels;
    private AdView bannerAdmob;
    private InterstitialAd interstitialAdmob;
    private com.facebook.ads.AdView bannerFacebook;
    private com.facebook.ads.InterstitialAd interstitialFacebook;
    private RelativeLayout layoutBanner;
    /**
     * Each banner flag is set to true by that banner's load callback and is read only by
     * showBanners to pick which banner to add.
     */
    private boolean bannerFacebookLoaded = false;
    private boolean bannerAppnextLoaded = false;
    private boolean bannerStartappLoaded = false;
    private boolean bannerAdmobLoaded = false;
    private StartAppAd startAppAd;
    private Interstitial interstitialAppnext;
    private Banner bannerStartapp;
    private BannerView bannerAppnext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_channels);


        // Toolbar setup sits in its own try block so a failure here does not stop the channel list
        // from loading; the back arrow simply finishes the activity.
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle(R.string.channel_list);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_white_24);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } catch (Exception e) {
        }

        // A TypeToken is needed because Gson cannot recover the element type of a generic List
        // from List.class alone.
        Type listType = new TypeToken<List<IPTVChannel>>() {
        }.getType();
        // The starting intent must carry "channel_list" as a JSON array of channels, because
        // fillChannels calls size() on the result.
        channels = new Gson().fromJson(getIntent().getExtras().getString("channel_list"), listType);

        textViewNoChannels = findViewById(R.id.textViewNoChannels);
        recyclerViewChannels = findViewById(R.id.recyclerViewChannels);
        // A GridLayoutManager with a span count of 1 lays the channels out as a single column.
        recyclerViewChannels.setLayoutManager(new GridLayoutManager(ChannelListActivity.this, 1));
        fillChannels();

        // Ad setup has its own try block, so an ad SDK failure leaves the already filled list
        // usable.
        try {
            layoutBanner = findViewById(R.id.layoutBanner);
            loadBanners();
            loadInterstitials();
            // Banners are not added right away; TaskShowBanner waits 1.5 s so the requests started
            // just above have time to report a load.
            new TaskShowBanner().execute();
        } catch (Exception e) {
        }

    }

    /**
     * Shows either the list or the "no channels" text, depending on whether the parsed list is
     * empty. Clicks do not open the player directly: they record the position and go through
     * showInterstitial.
     */
    private void fillChannels() {

        if (channels.size() > 0) {

            recyclerViewChannels.setVisibility(View.VISIBLE);
            textViewNoChannels.setVisibility(View.GONE);
            IPTVChannelsAdapter adapter = new IPTVChannelsAdapter(channels, ChannelListActivity.this);
            adapter.notifyDataSetChanged();

            adapter.setOnItemClickListener(new IPTVChannelsAdapter.ClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    positionChannel = position;
                    showInterstitial();
                }
            });

            recyclerViewChannels.setAdapter(adapter);

        } else {
            recyclerViewChannels.setVisibility(View.GONE);
            textViewNoChannels.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Opens PlayerActivity with the stream URL of the channel at positionChannel. It is called
     * from the ad-closed callbacks as well as from the no-ad paths, so positionChannel must
     * already hold the clicked index.
     */
    private void startPlayChannel() {
        Intent intent = new Intent(getApplicationContext(), PlayerActivity.class);
        intent.putExtra("url_key", channels.get(positionChannel).getUrl());
        startActivityForResult(intent, OPEN_NEW_ACTIVITY);
    }

    /**
     * Only the player's return triggers a reload; loadInterstitials builds new ad objects to
     * replace the ones already shown, so the next click can show a fresh ad.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == OPEN_NEW_ACTIVITY) {
            loadInterstitials();
        }
    }


    /**
     * Requests a 50 dp high Facebook banner; only the loaded flag is recorded here, and
     * showBanners adds the view later.
     */
    private void loadBannerFacebook() {
        bannerFacebook = new com.facebook.ads.AdView(ChannelListActivity.this,
                getString(R.string.facebook_bannner),
                AdSize.BANNER_HEIGHT_50);
        bannerFacebook.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                bannerFacebookLoaded = true;

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        bannerFacebook.loadAd();
    }


    /**
     * Same pattern as the Facebook banner: the view is built and requested now, and onAdLoaded
     * only sets bannerAppnextLoaded.
     */
    private void loadBannerAppnext() {
        bannerAppnext = new BannerView(ChannelListActivity.this);
        bannerAppnext.setPlacementId(getString(R.string.appnext));
        bannerAppnext.setBannerSize(BannerSize.BANNER);
        bannerAppnext.setBannerListener(new BannerListener() {
            @Override
            public void onError(AppnextError appnextError) {
                super.onError(appnextError);
            }

            @Override
            public void onAdLoaded(String bannerID, AppnextAdCreativeType creativeType) {
                super.onAdLoaded(bannerID, creativeType);
                bannerAppnextLoaded = true;
            }

            @Override
            public void adImpression() {
                super.adImpression();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

        });
        final BannerAdRequest bannerAdRequest = new BannerAdRequest();
        bannerAppnext.loadAd(bannerAdRequest);
    }


    /**
     * Initialises StartApp with its app id, turns off its splash ad, and creates a banner whose
     * listener sets bannerStartappLoaded when an ad is received.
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
     * SMART_BANNER lets the banner height follow the screen width; as with the other banners, only
     * onAdLoaded does any work, setting the flag.
     */
    private void loadBannerAdmob() {


        bannerAdmob = new AdView(ChannelListActivity.this);
        bannerAdmob.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        bannerAdmob.setAdUnitId(getString(R.string.admob_banner));
        bannerAdmob.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                bannerAdmobLoaded = true;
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
     * Starts all four banner requests together; which one is displayed is decided later, by
     * priority, in showBanners.
     */
    private void loadBanners() {
        loadBannerAdmob();
        loadBannerAppnext();
        loadBannerFacebook();
        loadBannerStartapp();
    }


    /**
     * Adds at most one banner: the first loaded one in the order Facebook, AdMob, Appnext,
     * StartApp. Example: if only AdMob and StartApp have loaded after the 1.5 s wait, the AdMob
     * banner is added. If none has loaded by then, nothing is shown, since this runs only once.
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
     * Shows the first ready interstitial in the order Facebook, AdMob, Appnext, StartApp, leaving
     * playback to that ad's close callback. If no ad is ready, or any readiness check throws, the
     * channel plays straight away.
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


                // StartApp takes its listener per show call, so playback is tied both to the ad
                // being hidden and to it not being displayed, and the click still leads to the
                // player either way.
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
        } catch (Exception ex) {

            startPlayChannel();
        }
    }


    /**
     * Creates new interstitial objects for all four networks on each call, which is why it runs
     * both in onCreate and after each return from the player.
     */
    private void loadInterstitials() {
        loadInterstitialAdmob();
        loadInterstitialFacebook();
        loadInterstitialStartApp();
        loadInterstitialAppnext();
    }


    /**
     * Initialises the Mobile Ads SDK with the app id before requesting; of the listener callbacks,
     * only onAdClosed acts, starting the stored channel.
     */
    private void loadInterstitialAdmob() {
        MobileAds.initialize(this, getString(R.string.admob_app_id));

        interstitialAdmob = new InterstitialAd(this);
        interstitialAdmob.setAdUnitId(getString(R.string.admob_interstitial));

        interstitialAdmob.loadAd(new AdRequest.Builder().build());

        interstitialAdmob.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                startPlayChannel();
            }
        });
    }


    /**
     * Only onInterstitialDismissed does work here, starting playback once the user closes the
     * Facebook ad.
     */
    private void loadInterstitialFacebook() {
        interstitialFacebook = new com.facebook.ads.InterstitialAd(this, getString(R.string.facebook_interstitial));

        interstitialFacebook.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                startPlayChannel();

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        interstitialFacebook.loadAd();

    }


    /**
     * The StartAppAd created here is the object showInterstitial checks with isReady and shows.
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
     * Uses the same placement resource as the Appnext banner; of the callbacks set here, only the
     * closed one acts, starting playback.
     */
    private void loadInterstitialAppnext() {

        interstitialAppnext = new Interstitial(ChannelListActivity.this, getString(R.string.appnext));
        interstitialAppnext.loadAd();

        interstitialAppnext.setOnAdErrorCallback(new OnAdError() {
            @Override
            public void adError(String s) {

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
            }
        });

        interstitialAppnext.setOnAdLoadedCallback(new OnAdLoaded() {
            @Override
            public void adLoaded(String bannerID, AppnextAdCreativeType creativeType) {
            }
        });
    }


    /**
     * Delays the banner display: doInBackground starts a thread that sleeps 1.5 s and then posts
     * showBanners to the UI thread, since views can only be added to the layout there.
     */
    private class TaskShowBanner extends AsyncTask<Void, String, String> {

        @Override
        protected String doInBackground(Void... strings) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An interrupted sleep is ignored, which only makes the banner check run
                        // sooner.
                        Thread.sleep(1500);
                    } catch (Exception ex) {
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showBanners();
                        }
                    });
                }

            });
            thread.start();
            // Returns at once; the spawned thread does the waiting, and the AsyncTask result is
            // not used.
            return null;
        }


    }
}
