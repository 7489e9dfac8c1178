/*
 * Splash screen that starts loading interstitials from four ad networks, then waits 3.5 seconds
 * before deciding on the UI thread whether to fetch a remote configuration.
 * ConfigurationDownloader does the fetch and keeps both the raw JSON text and the parsed
 * Configuration in fields of this activity. Its result leads either to the cross-promotion dialog,
 * which ends in showInterstitial, or straight to showInterstitial. That method shows at most one
 * loaded ad; the close callbacks registered by the loaders, like every fallback branch, call
 * startMainActivity, which hands the raw JSON to MainActivity and finishes this screen. Each
 * launch also bumps a counter in shared preferences.
 */
package com.mibelix.iptvonline.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.mibelix.iptvonline.R;
import com.mibelix.iptvonline.configuration.Configuration;
import com.mibelix.iptvonline.tools.Cipher;
import com.mibelix.iptvonline.tools.Util;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.lang.reflect.Type;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class StartActivity extends Activity {
    /**
     * The interstitial holders are created by the loaders called from onCreate and read by
     * showInterstitial; a loader that throws leaves its own holder and all later ones null.
     */
    private StartAppAd startAppAd;
    private InterstitialAd interstitialAdmob;
    private Interstitial interstitialAppnext;
    private Configuration configuration;
    private com.facebook.ads.InterstitialAd interstitialFacebook;
    /**
     * Raw configuration JSON as cut from the downloaded page, passed to MainActivity as is; it
     * stays null when no download ran or the marker split failed.
     */
    private String sConfiguracion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        try {
            // Loading starts at once so the ads have the 3.5 second wait to become ready; a
            // failure here is swallowed, and the show step later falls back to opening
            // MainActivity.
            loadInterstitials();
        } catch (Exception e) {

        }
        // The delay sleeps on a plain thread so the UI thread stays free; the work after it is
        // posted back because it starts an AsyncTask and may open dialogs.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3500);
                } catch (Exception e) {
                }
                StartActivity.this.runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                // The configuration download, and everything that follows it,
                                // starts only when online and no VPN is connected; else
                                // MainActivity opens without a configuration.
                                if (Util.isOnline(StartActivity.this) && !Util.isVPNConnected())
                                    try {
                                        // Both the key and the encrypted address come from string
                                        // resources; Cipher turns the second into the download
                                        // URL.
                                        Cipher cipher = new Cipher(getString(R.string.vampyr));
                                        String url = cipher.desencriptar(getString(R.string.aplication_config_id));
                                        new ConfigurationDownloader().execute(url);
                                    } catch (Exception e) {
                                    }
                                else
                                    startMainActivity();
                            }
                        });

            }
        });
        t.start();

        // Runs right after the thread starts, so the counter is bumped before the delay ends.
        countShowRateApp();
    }

    /**
     * Reads rate_key, taking 0 when absent, adds one and stores it, so the first launch stores 1;
     * commit writes synchronously, which the lint suppression allows.
     */
    @SuppressLint("ApplySharedPref")
    private void countShowRateApp() {
        final SharedPreferences preferences = getSharedPreferences(getString(R.string.preference_file), Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();
        int showRateApp = preferences.getInt("rate_key", 0);
        showRateApp++;
        editor.putInt("rate_key", showRateApp);
        editor.commit();
    }

    /**
     * Tries the networks in a fixed order, Facebook, AdMob, Appnext, then StartApp, and shows only
     * the first that reports a loaded ad; that network's close callback then opens MainActivity.
     * Ads are shown only when the show-ads flag equals Y in any letter case; otherwise, when none
     * is ready, or when anything throws, MainActivity opens at once.
     */
    private void showInterstitial() {
        try {
            // When the download failed, configuration is null and this call throws, so the catch
            // below opens MainActivity.
            if (configuration.getShowAds().equalsIgnoreCase("Y")) {
                if (interstitialFacebook.isAdLoaded()) {
                    interstitialFacebook.show();
                } else {
                    if (interstitialAdmob.isLoaded()) {
                        interstitialAdmob.show();
                    } else {
                        if (interstitialAppnext.isAdLoaded()) {
                            interstitialAppnext.showAd();
                        } else {
                            if (startAppAd.isReady()) {
                                // StartApp's display listener is attached here at show time, and
                                // both hiding and a failed display continue to MainActivity.
                                startAppAd.showAd(new AdDisplayListener() {
                                    @Override
                                    public void adHidden(Ad ad) {
                                        startMainActivity();
                                    }

                                    @Override
                                    public void adDisplayed(Ad ad) {

                                    }

                                    @Override
                                    public void adClicked(Ad ad) {

                                    }

                                    @Override
                                    public void adNotDisplayed(Ad ad) {
                                        startMainActivity();
                                    }
                                });
                            } else {
                                startMainActivity();
                            }
                        }
                    }
                }
            } else {
                startMainActivity();
            }
        } catch (Exception e) {
            startMainActivity();
        }
    }

    /**
     * Carries sConfiguracion, possibly null, under the configuracion extra; finish removes the
     * splash so Back does not return to it.
     */
    private void startMainActivity() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("configuracion", sConfiguracion);
        startActivity(intent);
        finish();
    }

    /**
     * Fetches the page at the given URL with an 8000 ms timeout, cuts the JSON out of its text and
     * parses it with Gson; any failure returns null instead of throwing.
     */
    class ConfigurationDownloader extends AsyncTask<String, String, Configuration> {
        @Override
        protected Configuration doInBackground(String... strings) {
            try {
                Connection.Response res = Jsoup.connect(strings[0]).ignoreContentType(true).timeout(8000).execute();
                Document document = res.parse();
                // The configuration JSON follows the "#RIU#" marker in the page text
                String[] s = document.text().split("#RIU#");
                // Index 1 is the text between the first and second marker, or all text after a
                // single one; example: "abc#RIU#{...}" gives "{...}". With no marker the array has
                // one element, this throws, and the task returns null.
                String tag = s[1];
                Type typeConfiguration = new TypeToken<Configuration>() {
                }.getType();
                Gson gson = new Gson();
                // Both fields are written on the background thread and read later on the UI thread
                // by showInterstitial, showCrossPromotion and startMainActivity.
                sConfiguracion = tag;
                configuration = gson.fromJson(tag, typeConfiguration);
            } catch (Exception e) {
                return null;
            }
            return configuration;
        }

        @Override
        protected void onPostExecute(Configuration result) {
            super.onPostExecute(result);
            // A null result goes to showInterstitial, which then falls back to MainActivity; a
            // configuration with an empty cross package skips the dialog.
            if (result != null && result.getCrossPackage().length() > 0) {
                showCrossPromotion();
            } else {
                showInterstitial();
            }
        }
    }

    /**
     * Called in this order; an exception in one stops the rest, leaving their holders null.
     */
    private void loadInterstitials() {
        loadInterstitialAdmob();
        loadInterstitialFacebook();
        loadInterstitialStartApp();
        loadInterstitialAppnext();
    }

    private void loadInterstitialAdmob() {
        // The SDK is initialised with the app id from resources before the interstitial is built
        // and requested.
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        interstitialAdmob = new InterstitialAd(this);
        interstitialAdmob.setAdUnitId(getString(R.string.admob_interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAdmob.loadAd(adRequest);
        // Closing the ad is what moves on to MainActivity; a load failure only logs, so isLoaded
        // stays false and showInterstitial tries the next network.
        interstitialAdmob.setAdListener(new AdListener() {
            public void onAdClosed() {
                startMainActivity();
            }

            public void onAdLoaded() {
            }

            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                System.out.println("ERROR CODE" + errorCode);
            }
        });
    }

    private void loadInterstitialFacebook() {
        AudienceNetworkAds.isInAdsProcess(getApplicationContext());
        // The Audience Network SDK is initialised with the application context before the ad
        // object is built.
        AudienceNetworkAds.initialize(getApplicationContext());
        interstitialFacebook = new com.facebook.ads.InterstitialAd(StartActivity.this, getString(R.string.facebook_interstitial));
        interstitialFacebook.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onError(com.facebook.ads.Ad ad, AdError adError) {
                System.out.println("ERROR CODE" + adError.getErrorMessage());

            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

            }

            // Dismissal is the only Facebook callback that continues to MainActivity; errors only
            // log.
            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                startMainActivity();
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }
        });
        interstitialFacebook.loadAd();
    }

    private void loadInterstitialStartApp() {
        // Initialises the SDK with the id from resources, and disableSplash turns off the SDK's
        // own splash ad.
        StartAppSDK.init(this, getString(R.string.startapp), true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(this);
        // Load callbacks are empty; showInterstitial checks isReady instead.
        startAppAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
            }
        });
    }

    private void loadInterstitialAppnext() {
        interstitialAppnext = new Interstitial(StartActivity.this, getString(R.string.appnext));
        // Loading is requested before the callbacks are set; closing the ad continues to
        // MainActivity, and errors only log.
        interstitialAppnext.loadAd();
        interstitialAppnext.setOnAdErrorCallback(new OnAdError() {
            @Override
            public void adError(String s) {
                System.out.println("ERROR CODE" + s);
            }
        });
        interstitialAppnext.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
                startMainActivity();
            }
        });
        interstitialAppnext.setOnAdClickedCallback(new OnAdClicked() {
            @Override
            public void adClicked() {

            }
        });
        interstitialAppnext.setOnAdLoadedCallback(new OnAdLoaded() {
            @Override
            public void adLoaded(String s, AppnextAdCreativeType appnextAdCreativeType) {

            }
        });
    }

    /**
     * Builds the cross-promotion dialog from the downloaded configuration. Closing it in any way
     * continues to showInterstitial through the dismiss listener, which a cancel also fires.
     */
    private void showCrossPromotion() {
        final Dialog dialog = new Dialog(StartActivity.this, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_cross_in_app);
        dialog.setCancelable(true);
        Button buttonInstall = dialog.findViewById(R.id.buttonInstallApp);
        buttonInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the store app through the market scheme; if starting it throws, for
                    // example because no app handles that scheme, the same package opens as a web
                    // URL.
                    Uri uri = Uri.parse("market://details?id=" + configuration.getCrossPackage());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);
                } catch (Exception e) {
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + configuration.getCrossPackage());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);
                }
                dialog.dismiss();
            }
        });
        TextView textViewCrossTitle = dialog.findViewById(R.id.textViewCrossTitle);
        textViewCrossTitle.setText(configuration.getCrossTitle());
        TextView textViewCrossDescription = dialog.findViewById(R.id.textViewCrossDescription);
        textViewCrossDescription.setText(configuration.getCrossSubtitle());
        final ImageView logo = dialog.findViewById(R.id.imageViewCrossLogo);
        // Picasso loads the logo asynchronously, so the dialog may appear before the image does.
        Picasso.with(StartActivity.this)
                .load(configuration.getCrossImage())
                .into(logo);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showInterstitial();
            }
        });
        dialog.show();
    }
}
