/*
 * Robolectric tests of ad behaviour: banner choice on the help screen, interstitials before
 * playback on the channel and favourites lists, and on the splash screen. Each network's fill flag
 * is static and decides whether that network returns an ad, so tests set fills before building an
 * activity, and tearDown clears them, empties the recorded banner layouts and resets the
 * ViewTracker singleton so no state carries into the next test.
 */
package com.mibelix.iptvonline;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.appnext.banners.BannerView;
import com.appnext.core.AppnextError;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.mibelix.iptvonline.activity.ChannelListActivity;
import com.mibelix.iptvonline.activity.FavoriteChannelsActivity;
import com.mibelix.iptvonline.activity.HelpActivity;
import com.mibelix.iptvonline.activity.MainActivity;
import com.mibelix.iptvonline.activity.PlayerActivity;
import com.mibelix.iptvonline.activity.StartActivity;
import com.mibelix.iptvonline.configuration.IPTVChannelFavorite;
import com.norlerio.library.sdk.core.tracking.ViewTracker;
import com.orm.SugarContext;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Every banner layout a test creates, so tearDown can strip its ad views afterwards.
     */
    private final List<ViewGroup> bannerLayouts = new ArrayList<>();

    @After
    public void tearDown() {
        bannerLayouts.forEach(ViewGroup::removeAllViews);
        // Fills are static, so they are reset to none here; otherwise a later test would start
        // with ads it never asked for.
        fill(false, false, false, false);
        ViewTracker.getInstance().reset();
        TestSupport.stop();
    }

    /**
     * Arguments follow the order in which the banner test expects the networks to be tried.
     */
    private static void fill(boolean facebook, boolean admob, boolean appnext, boolean startapp) {
        AudienceNetworkAds.setFill(facebook);
        MobileAds.setFill(admob);
        AppnextError.setFill(appnext);
        StartAppSDK.setFill(startapp);
    }

    /**
     * Expects at least four fills in the same order as fill; a shorter array throws. The
     * configuration extra carries showAds, so each call can turn ads on with Y or off with N.
     */
    private ViewGroup helpBanner(String showAds, boolean... fills) {
        fill(fills[0], fills[1], fills[2], fills[3]);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class).putExtra("configuracion",
                "{\"crossPackage\":\"\",\"urlHelp\":\"help.html\",\"showAds\":\"" + showAds + "\"}");
        ViewGroup layout = Robolectric.buildActivity(HelpActivity.class, intent).setup().get().findViewById(R.id.layoutBanner);
        bannerLayouts.add(layout);
        return layout;
    }

    private static void assertPlays(Intent intent) {
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://s/a.m3u8", intent.getStringExtra("url_key"));
    }

    /** The banner shown is the first with fill of Facebook, AdMob, Appnext, StartApp; none when showAds is "N". */
    @Test
    public void bannerIsTheFirstNetworkWithFill() throws Exception {
        ViewGroup adsOff = helpBanner("N", true, true, true, true);
        ViewGroup noFill = helpBanner("Y", false, false, false, false);
        ViewGroup[] shown = {helpBanner("Y", true, true, true, true), helpBanner("Y", false, true, true, true),
                helpBanner("Y", false, false, true, true), helpBanner("Y", false, false, false, true)};
        Class<?>[] expected = {com.facebook.ads.AdView.class, AdView.class, BannerView.class, Banner.class};
        // Banners arrive asynchronously, so wait until every ad-enabled layout has a child, then
        // run a while longer so a late second banner, or a late one in the empty layouts, would
        // show up in the checks below.
        TestSupport.waitFor("the banners", () -> Arrays.stream(shown).allMatch(layout -> layout.getChildCount() > 0));
        TestSupport.runFor(300);
        // Example: with fills false, true, true, true the first network lacks fill, so the second
        // layout must hold AdMob's AdView and nothing else.
        for (int i = 0; i < shown.length; i++) {
            assertEquals(1, shown[i].getChildCount());
            assertEquals(expected[i], shown[i].getChildAt(0).getClass());
        }
        assertEquals(0, noFill.getChildCount());
        assertEquals(0, adsOff.getChildCount());
    }

    /** A tap shows the ready interstitial and plays when it closes; with none ready it plays at once. */
    @Test
    public void tapPlaysAfterTheInterstitialCloses() throws Exception {
        MobileAds.setFill(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelListActivity.class).putExtra("channel_list",
                "[{\"name\":\"Chan A\",\"url\":\"http://s/a.m3u8\",\"image\":\"\",\"duration\":\"-1\"}]");
        ChannelListActivity activity = Robolectric.buildActivity(ChannelListActivity.class, intent).setup().get();
        // Idling the main looper runs what the activity posted during setup before the first tap.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recyclerViewChannels);
        list.getChildAt(0).performClick();
        // No player yet: with AdMob fill the tap shows the interstitial first; idling lets it
        // close, and only then is the player started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertPlays(shadowOf(activity).getNextStartedActivity());
        // With no interstitial ready any more, this tap starts the player at once.
        list.getChildAt(0).performClick();
        assertPlays(shadowOf(activity).getNextStartedActivity());
    }

    /** With an interstitial ready, the splash opens MainActivity when it closes. */
    @Test
    public void splashOpensMainAfterTheInterstitial() throws Exception {
        TestSupport.serve();
        StartAppSDK.setFill(true);
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The splash works asynchronously, so wait until it finishes itself, then check that the
        // activity it started was MainActivity.
        TestSupport.waitFor("MainActivity", activity::isFinishing);
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Rule: with showAds "N" no interstitial is loaded on the return from the player, so the next tap plays at once. */
    @Test
    public void favouritesWithAdsOffLoadNoInterstitialAfterThePlayer() {
        fill(true, true, true, true);
        // Sugar ORM must be initialised before the favourite can be saved and before the
        // favourites screen reads it.
        SugarContext.init(RuntimeEnvironment.getApplication());
        IPTVChannelFavorite favourite = new IPTVChannelFavorite();
        favourite.setUrl("http://s/a.m3u8");
        favourite.setName("Chan A");
        favourite.save();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FavoriteChannelsActivity.class)
                .putExtra("configuracion", "{\"showAds\":\"N\"}");
        FavoriteChannelsActivity activity = Robolectric.buildActivity(FavoriteChannelsActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerViewChannels);
        list.getChildAt(0).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertPlays(player);
        // Simulates the return from the player with RESULT_OK; with showAds N no interstitial is
        // loaded here, so after idling the second tap must start the player directly.
        shadowOf(activity).receiveResult(player, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).performClick();
        assertPlays(shadowOf(activity).getNextStartedActivity());
    }
}
