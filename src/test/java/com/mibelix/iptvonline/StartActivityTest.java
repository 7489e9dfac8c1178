/*
 * Checks StartActivity under Robolectric. It counts launches in a preferences file, fetches the
 * configuration from the local server and opens MainActivity with that configuration in the
 * "configuracion" extra. When the configuration names another package, it first shows a
 * cross-promotion dialog. With no server, or offline, it must still open MainActivity. Each test
 * serves what it needs before building the activity, and nextActivity pumps the main looper until
 * the activity moves on.
 */
package com.mibelix.iptvonline;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.mibelix.iptvonline.activity.MainActivity;
import com.mibelix.iptvonline.activity.StartActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @After
    public void tearDown() {
        TestSupport.stop();
    }

    /**
     * Returns the next started intent without taking it off the queue, or null when the activity
     * finished without starting one; it fails after waitFor's 15 s.
     */
    private static Intent nextActivity(final Activity activity) throws Exception {
        TestSupport.waitFor("the next screen", () -> shadowOf(activity).peekNextStartedActivity() != null
                || activity.isFinishing());
        return shadowOf(activity).peekNextStartedActivity();
    }

    /** The splash counts the launch, downloads the configuration and opens MainActivity. */
    @Test
    public void startOpensMainActivityWithTheConfiguration() throws Exception {
        // The assertion below relies on the served folder holding a configuration whose urlHelp is
        // help.html.
        TestSupport.serve();
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent intent = nextActivity(activity);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("configuracion").contains("\"urlHelp\":\"help.html\""));
        // Robolectric gives each test fresh preferences, so rate_key goes from 0 to 1 on this one
        // launch.
        assertEquals(1, activity.getSharedPreferences(activity.getString(R.string.preference_file),
                Context.MODE_PRIVATE).getInt("rate_key", 0));
    }

    private static StartActivity crossPromotion() throws Exception {
        // The JSON sits after a #RIU# marker inside an HTML page; the dialog texts checked later
        // come from it, so the app must find it there.
        TestSupport.serve("config.html", "<p>Config #RIU#{\"crossPackage\":\"com.example.other\","
                + "\"crossTitle\":\"Other app\",\"crossSubtitle\":\"Try it\",\"showAds\":\"N\"}</p>");
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        TestSupport.waitFor("the dialog", () -> ShadowDialog.getLatestDialog() != null);
        return activity;
    }

    /** A configuration with a cross package shows the dialog; Install opens the store. */
    @Test
    public void crossPromotionShowsTheDialogBeforeMainActivity() throws Exception {
        StartActivity activity = crossPromotion();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Other app", ((TextView) dialog.findViewById(R.id.textViewCrossTitle)).getText().toString());
        assertEquals("Try it", ((TextView) dialog.findViewById(R.id.textViewCrossDescription)).getText().toString());
        // While the dialog shows, MainActivity has not been started.
        assertNull(shadowOf(activity).peekNextStartedActivity());

        dialog.findViewById(R.id.buttonInstallApp).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.example.other", market.getDataString());
        assertFalse(dialog.isShowing());
        Intent main = nextActivity(activity);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    /** A failed configuration download, or none while offline, still opens MainActivity, without a configuration. */
    @Test
    public void failedDownloadOrOfflineStillOpensMainActivity() throws Exception {
        // serve() is never called in this test, so no server runs and the configuration download
        // fails.
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent intent = nextActivity(activity);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertNull(intent.getStringExtra("configuracion"));

        // Takes the first intent off the queue, so that nextActivity(offline) waits for the
        // offline activity's own intent.
        shadowOf(activity).getNextStartedActivity();
        StartActivity offline = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The active network is cleared after setup; MainActivity must open either way.
        shadowOf((ConnectivityManager) offline.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(MainActivity.class.getName(), nextActivity(offline).getComponent().getClassName());
    }

    /** Closing the cross-promotion dialog with back opens MainActivity once. */
    @Test
    public void cancellingCrossPromotionOpensMainActivityOnce() throws Exception {
        ShadowActivity start = shadowOf(crossPromotion());
        // cancel() takes the dialog's cancel path, as back does.
        ShadowDialog.getLatestDialog().cancel();
        // Gives 200 ms of real time for any second start to appear.
        TestSupport.runFor(200);
        assertEquals(MainActivity.class.getName(), start.getNextStartedActivity().getComponent().getClassName());
        // A second, null intent shows that MainActivity was started exactly once.
        assertNull(start.getNextStartedActivity());
    }
}
