/*
 * Keeps a list of IPTV playlists stored through Sugar ORM, shows it in a single-column
 * RecyclerView and opens a playlist's channels on tap. Playlists come in through an add dialog.
 * When the auto-update preference is on, every stored playlist is also downloaded again. In both
 * cases IPTVUrlDownloader fetches the address with Jsoup and IPTVUrlParser turns the text into an
 * IPTVUrl. The result is then saved, and the list is reloaded and redrawn. The JSON configuration
 * from the launching intent decides whether four ad banners are requested; about 2.5 s later the
 * first one loaded, by a fixed priority, is added to the banner layout.
 */
package com.mibelix.iptvonline.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerListener;
import com.appnext.banners.BannerSize;
import com.appnext.banners.BannerView;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;
import com.mibelix.iptvonline.R;
import com.mibelix.iptvonline.adapter.IPTVUrlAdapter;
import com.mibelix.iptvonline.configuration.Configuration;
import com.mibelix.iptvonline.configuration.IPTVUrl;
import com.mibelix.iptvonline.tools.IPTVUrlParser;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orm.SugarContext;
import com.orm.query.Select;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;

public class MainActivity extends AppCompatActivity {

    /**
     * Raw configuration JSON as received, kept so it can be passed unchanged to the settings, help
     * and favourites screens.
     */
    private String sConfiguration;
    private Configuration configuration;
    private RecyclerView recyclerViewIptvUrl;
    private TextView textViewNoIptvUrl;
    /**
     * Playlists currently shown. Each database read replaces the whole list, and deletes edit it
     * in place, so adapter positions index straight into it.
     */
    private List<IPTVUrl> iptvUrls = new ArrayList<>();

    private com.facebook.ads.AdView bannerFacebook;
    private BannerView bannerAppnext;
    private Banner bannerStartapp;
    private AdView bannerAdmob;

    /**
     * Each flag is set by its SDK's load callback and read once by showBanners; a banner that
     * loads after that check is never added.
     */
    private boolean bannerFacebookLoaded = false;
    private boolean bannerAppnextLoaded = false;
    private boolean bannerStartappLoaded = false;
    private boolean bannerAdmobLoaded = false;

    /**
     * Container for the single banner chosen by showBanners; it is looked up only when ads are on.
     */
    private RelativeLayout layoutBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The launching intent must carry the configuration JSON under "configuracion"; without
        // extras this line throws.
        sConfiguration = getIntent().getExtras().getString("configuracion");
        Type type = new TypeToken<Configuration>() {}.getType();
        configuration = new Gson().fromJson(sConfiguration, type);
        // Sugar must be initialised before any Select, save or delete below; onDestroy ends it.
        SugarContext.init(this);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Auto update counts as on when the preference was never set.
        boolean autoUpdate = prefs.getBoolean(getString(R.string.key_auto_update), true);
        recyclerViewIptvUrl = findViewById(R.id.recyclerViewIptvUrl);
        // A span count of 1 makes the grid a single column.
        recyclerViewIptvUrl.setLayoutManager(new GridLayoutManager(this, 1));
        textViewNoIptvUrl = findViewById(R.id.textViewNoIptvUrls);

        // With auto update on, the database is not read here; the list is filled only when a
        // download finishes and reloads it.
        if (autoUpdate) {
            new AutoUpdateTask().execute();
        }else {
            loadIptvUrlFromDataBase();
            fillIPTVUrl();
        }

        FloatingActionButton fab = findViewById(R.id.floatingActionButton);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddIptvUrl();
            }
        });

        // Any exception here, including a null configuration or show-ads flag, is swallowed and
        // simply leaves the banners off.
        try {
            // Only the value "Y", in any letter case, turns ads on.
            if (configuration.getShowAds().equalsIgnoreCase("Y")) {
                layoutBanner = findViewById(R.id.layoutBanner);
                loadBanners();
                // Banners load asynchronously, so TaskShowBanner waits before choosing which one
                // to show.
                new TaskShowBanner().execute();
            }
        }catch (Exception ex) {
            //no mostrar los banners
        }

        //ir a rateme
        rateApp();
    }


    @Override
    protected void onDestroy() {
        // Pairs with SugarContext.init in onCreate.
        SugarContext.terminate();
        super.onDestroy();
    }

    ///////////////////////////////
    //DataBase Methods
    ///////////////////////////////
    private void loadIptvUrlFromDataBase() {
        // Reads every stored playlist; if SQLite fails, the previous list stays in place.
        try {
            iptvUrls = Select.from(IPTVUrl.class).list();
        } catch (SQLiteException ex) {
        }
    }

    /**
     * Builds a new adapter from iptvUrls on every call and toggles between the list and the
     * empty-state text; an empty list shows only the text.
     */
    private void fillIPTVUrl() {
        //Fill all IPTVUrl in RecyclerView
        if (iptvUrls.size() > 0) {
            try {
                recyclerViewIptvUrl.setVisibility(View.VISIBLE);
                textViewNoIptvUrl.setVisibility(View.GONE);
                // Because each call makes a fresh adapter, a delete redraws by calling this method
                // again rather than notifying the old adapter.
                IPTVUrlAdapter iptvUrlAdapter = new IPTVUrlAdapter(iptvUrls, this);
                iptvUrlAdapter.notifyDataSetChanged();
                iptvUrlAdapter.setOnItemClickListener(new IPTVUrlAdapter.ClickListener() {
                    @Override
                    public void onItemClick(int position, View v) {

                        // Hands the tapped playlist's channels to ChannelListActivity as the JSON
                        // string from getChannelsJson.
                        Intent intent = new Intent(getApplicationContext(), ChannelListActivity.class);
                        intent.putExtra("channel_list",  iptvUrls.get(position).getChannelsJson());
                        startActivity(intent);
                    }

                    @Override
                    public void onItemDeletedClick(int position, View v) {
                        // The database row is deleted before the in-memory entry is removed, since
                        // both use the same position. The rebuild then switches to the empty text
                        // after the last delete.
                        iptvUrls.get(position).delete();
                        iptvUrls.remove(position);
                        fillIPTVUrl();
                    }
                });

                // Exceptions while building or binding the adapter are swallowed; the view keeps
                // whatever adapter it already had.
                recyclerViewIptvUrl.setAdapter(iptvUrlAdapter);
            } catch (Exception ex) {
            }
        } else {
            recyclerViewIptvUrl.setVisibility(View.GONE);
            textViewNoIptvUrl.setVisibility(View.VISIBLE);
        }
    }

    ///////////////////////////////
    //InnerClass Async Downloader:
    ///////////////////////////////
    class IPTVUrlDownloader extends AsyncTask<IPTVUrl, String, String> {

        /**
         * Name and address of the request, copied before the download so the parsed result can be
         * given them.
         */
        private String url, name;
        /** The requested playlist; when it is a stored one, a successful download replaces it. */
        private IPTVUrl requested;

        @Override
        protected String doInBackground(IPTVUrl... urls) {
            try {
                // These fields are written on the worker thread and read in onPostExecute;
                // AsyncTask makes the writes visible there.
                requested = urls[0];
                name = urls[0].getName();
                url = urls[0].getUrl();
                // ignoreContentType lets non-HTML playlist responses through; the timeout is 10 *
                // 1000 = 10 000 ms. body() gives the file as served, line breaks included, which
                // is the form the parser reads.
                String body = Jsoup.connect(urls[0].getUrl())
                        .ignoreContentType(true).timeout(10 * 1000)
                        .execute().body();

                return body;
            } catch (Exception e) {
                // A failed download returns null, which onPostExecute passes on to the parser.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // The parsed result gets the name and URL that were requested and takes the place
                // of the stored playlist, and the list is then reloaded from the database. Any
                // exception, a null from the parser included, only shows the error toast and
                // leaves the stored playlist as it was.
                IPTVUrl iptvUrl = readIptvUrl(s);
                iptvUrl.setName(name);
                iptvUrl.setUrl(url);
                // The old row is removed before the new one is saved, so a refreshed playlist is
                // not listed twice.
                requested.delete();
                iptvUrl.save();
                // Reloading from the database rather than appending keeps the screen in line with
                // what was actually stored.
                loadIptvUrlFromDataBase();
                fillIPTVUrl();
            } catch (Exception ex) {
                Toast.makeText(MainActivity.this, getString(R.string.iptvurl_error_adding), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The dialog is not cancelable, so it closes only through its two buttons.
     */
    private void showAddIptvUrl() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_add_iptvurl);
        dialog.setCancelable(false);
        Button buttonAdd = dialog.findViewById(R.id.buttonAdd);
        Button buttonCancel = dialog.findViewById(R.id.buttonCancel);
        final EditText editTextUrl = dialog.findViewById(R.id.editTextIptvUrl);
        final EditText editTextName = dialog.findViewById(R.id.editTextIptvName);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        buttonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The entry is not saved here; IPTVUrlDownloader saves the parsed result only
                // after the download succeeds.
                IPTVUrl iptvUrl = new IPTVUrl();
                iptvUrl.setName(editTextName.getText().toString());
                iptvUrl.setUrl(editTextUrl.getText().toString());

                //download and store the list from iptvUrl.getUrl
                new IPTVUrlDownloader().execute(iptvUrl);
                // The dialog closes at once; the refreshed list or the error toast arrives later
                // from the download.
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * All playlist parsing goes through IPTVUrlParser, and the downloader treats any exception
     * from it as a failed add.
     */
    private IPTVUrl readIptvUrl(String content) {
        return new IPTVUrlParser().parseFile(content);
    }

    /////////////////////////////////////////
    //Action Bar Menu
    ////////////////////////////////////////
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.action_bar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Settings, help and favourites each get the raw configuration JSON under the same key
            // this screen was started with.
            Intent intent = new Intent(this, PreferencesActivity.class);
            intent.putExtra("configuracion", sConfiguration);
            startActivity(intent);
            return true;
        }

        if(id == R.id.action_help) {
            Intent intent = new Intent(this, HelpActivity.class);
            intent.putExtra("configuracion", sConfiguration);
            startActivity(intent);
            return true;
        }

        if(id == R.id.action_favorite) {
            Intent intent = new Intent(this, FavoriteChannelsActivity.class);
            intent.putExtra("configuracion", sConfiguration);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    private void rateApp() {

        // The rate counter lives in the app's own private preference file, not in the default
        // preferences used for auto update.
        SharedPreferences prefs = getSharedPreferences(getString(R.string.preference_file), Context.MODE_PRIVATE);
        int rate_key = prefs.getInt("rate_key", 0);

        // The prompt appears only when the counter is exactly 1, 5 or 10; a missing counter reads
        // as 0 and shows nothing.
        if (rate_key ==1 || rate_key == 5 || rate_key == 10) {

            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.dialog_rateus);
            // Not cancelable, so the user must pick one of the two buttons.
            dialog.setCancelable(false);
            Button buttonYesRate = dialog.findViewById(R.id.buttonYesRate);
            Button buttonNoRate = dialog.findViewById(R.id.buttonNoRate);

            buttonNoRate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            buttonYesRate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Send to store
                    try {
                    // Tries the store app's market: scheme first. If starting it throws, for
                    // example because no app handles that scheme, the catch opens the web listing
                    // for the same package.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent goToStore = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToStore);
                    } catch (Exception ex) {
                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                        Intent goToStore = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(goToStore);
                    }
                }
            });

            dialog.show();
        }
    }



    private void loadBannerFacebook() {
        // A 50 dp high Facebook banner using the placement id from string resources.
        bannerFacebook = new com.facebook.ads.AdView(this, getString(R.string.facebook_bannner), AdSize.BANNER_HEIGHT_50);
        // Set an AdListener for the AdView
        bannerFacebook.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Load errors are only printed; the flag stays false, so this banner is never
                // shown.
                System.out.println("ERROR CODE" + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Marks this banner as eligible for showBanners.
                bannerFacebookLoaded = true;
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        // Initiate a request to load an ad.
        bannerFacebook.loadAd();
    }

    private void loadBannerAppnext() {
        bannerAppnext = new BannerView(this);
        bannerAppnext.setPlacementId(getString(R.string.appnext));
        bannerAppnext.setBannerSize(BannerSize.BANNER);
        bannerAppnext.setBannerListener(new BannerListener() {
            @Override
            public void onError(AppnextError appnextError) {
                super.onError(appnextError);
                System.out.println("ERROR CODE" + appnextError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(String placementID, AppnextAdCreativeType appnextAdCreativeType) {
                super.onAdLoaded(placementID, appnextAdCreativeType);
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
        bannerAppnext.loadAd(new BannerAdRequest());
    }

    private void loadBannerStartapp() {
        // The StartApp SDK is initialised with its app id before the banner is built, and its
        // splash ad is turned off. This banner's flag is set only from onReceiveAd.
        StartAppSDK.init(this, getString(R.string.startapp), true);
        StartAppAd.disableSplash();

        bannerStartapp = new Banner(this);

        bannerStartapp.setBannerListener(new com.startapp.android.publish.ads.banner.BannerListener() {
            @Override
            public void onReceiveAd(View banner) {
                bannerStartappLoaded = true;
            }

            @Override
            public void onFailedToReceiveAd(View banner) {
                System.out.println("ERROR LOADING BANNER STARTAPP");
            }

            @Override
            public void onClick(View banner) {
            }
        });
    }

    private void loadBannerAdmob() {
        bannerAdmob = new AdView(this);
        // Smart banner size lets the ad follow the screen width.
        bannerAdmob.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        bannerAdmob.setAdUnitId(getString(R.string.admob_banner));

        bannerAdmob.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                System.out.println("ERROR CODE" + i);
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
     * Requests all four banners together; the order here does not affect which one is shown.
     */
    private void loadBanners() {
        loadBannerAdmob();
        loadBannerAppnext();
        loadBannerFacebook();
        loadBannerStartapp();
    }

    /**
     * Adds at most one banner, by fixed priority: Facebook, then AdMob, then Appnext, then
     * StartApp. If none has loaded yet, nothing is shown.
     */
    private void showBanners() {
        if(bannerFacebookLoaded) {
            layoutBanner.addView(bannerFacebook);
        } else if(bannerAdmobLoaded) {
            layoutBanner.addView(bannerAdmob);
        } else if(bannerAppnextLoaded) {
            layoutBanner.addView(bannerAppnext);
        } else  if(bannerStartappLoaded) {
            layoutBanner.addView(bannerStartapp);
        }
    }

    private class TaskShowBanner extends AsyncTask<Void, String, String> {
        @Override
        protected String doInBackground(Void... params) {

            // The wait runs on its own thread. After 2500 ms, showBanners is posted to the UI
            // thread, since views may only be added there.
            new Thread(
                    new Runnable() {
                        public void run() {
                            //EL HILO DORMIRA POR 2.5 SEGUNDOS PARA SOLTAR LA UI
                            try {
                                Thread.sleep(2500);
                            }catch(Exception e) {}
                            MainActivity.this.runOnUiThread(
                                    new Runnable() {
                                        public void run() {
                                            //AQUI METE EL CODIGO PARA QUE SE ACTUALICE LA UI
                                            showBanners();
                                        }
                                    }
                            );

                        }
                    }
            ).start();

            // The task itself ends at once and its result is unused.
            return null;
        }
    }

    /**
     * Downloads every stored playlist again with one downloader per row, and each downloader
     * replaces its row when it succeeds.
     */
    class AutoUpdateTask extends AsyncTask<Void,Void,Void> {

        @Override
        protected Void doInBackground(Void... params) {
            List<IPTVUrl> iptvUrls;

            try{
                // Reads into a local list; the screen's list is refreshed later by each
                // downloader's onPostExecute.
                iptvUrls = Select.from(IPTVUrl.class).list();
                for(IPTVUrl iptvUrl :iptvUrls){
                    //Download list; the downloader replaces the stored one once it succeeds
                    new IPTVUrlDownloader().execute(iptvUrl);
                }
            }catch(Exception e){e.printStackTrace();}
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
}
