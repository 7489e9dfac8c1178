/*
 * Robolectric tests of MainActivity's menu and the screens it opens. main stores a launch count in
 * the app's preference file and then starts MainActivity with a fixed configuration; menu selects
 * one item and checks both the started screen and that the configuration was passed on unchanged.
 * tearDown calls TestSupport.stop after each test.
 */
package com.mibelix.iptvonline;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.mibelix.iptvonline.activity.FavoriteChannelsActivity;
import com.mibelix.iptvonline.activity.HelpActivity;
import com.mibelix.iptvonline.activity.MainActivity;
import com.mibelix.iptvonline.activity.PreferencesActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
    private static final String CONFIG = "{\"crossPackage\":\"\",\"urlHelp\":\"help.html\",\"showAds\":\"N\"}";

    @After
    public void tearDown() {
        TestSupport.stop();
    }

    private static MainActivity main(int launches) {
        Context c = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so MainActivity sees the count when it is built right
        // below.
        c.getSharedPreferences(c.getString(R.string.preference_file), Context.MODE_PRIVATE).edit()
                .putInt("rate_key", launches).commit();
        Intent intent = new Intent(c, MainActivity.class).putExtra("configuracion", CONFIG);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static Intent menu(MainActivity activity, int item, Class<?> screen) {
        activity.onOptionsItemSelected(new RoboMenuItem(item));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(CONFIG, intent.getStringExtra("configuracion"));
        return intent;
    }

    /** Settings opens the auto-update switch, on by default; turning it off stores false. */
    @Test
    public void settingsSwitchStoresAutoUpdate() {
        Intent intent = menu(main(0), R.id.action_settings, PreferencesActivity.class);
        PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class, intent).setup().get();
        String key = settings.getString(R.string.key_auto_update);
        SwitchPreference pref = (SwitchPreference) settings.findPreference(key);
        // The switch must default to on; one click flips it, and the default shared preferences
        // must then hold false, read with a true fallback so a missing value fails.
        assertTrue(pref.isChecked());
        pref.performClick(settings.getPreferenceScreen());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean(key, true));
    }

    /** At the first launch the rate dialog shows; Yes opens the store page, No closes it. */
    @Test
    public void rateDialogOpensStoreOrCloses() {
        // A stored count of 1 must bring up the rate dialog at once; Yes must start a view intent
        // for the app's store page, and No must dismiss the dialog.
        MainActivity activity = main(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.buttonYesRate).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.mibelix.iptvonline"), store.getData());
        dialog.findViewById(R.id.buttonNoRate).performClick();
        assertFalse(dialog.isShowing());
    }

    /** The rate dialog shows only when the launch count is exactly 1, 5 or 10. */
    @Test
    public void rateDialogOnlyAtOneFiveAndTen() {
        for (int count : new int[] {0, 2, 4, 5, 6, 9, 10, 11}) {
            // Clears the latest dialog from the previous count, so a null result really means none
            // was shown this time.
            ShadowDialog.reset();
            main(count);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Of the counts tried, only 5 and 10 must show a dialog; 0, 2, 4, 6, 9 and 11 must
            // not. TestSupport.stop then ends this launch before the next.
            assertEquals("count " + count, count == 5 || count == 10, dialog != null && dialog.isShowing());
            TestSupport.stop();
        }
    }

    /** Menu routing: Help shows the help page with its title and back closes it; Favourites opens its screen. */
    @Test
    public void helpShowsThePageAndBackCloses() throws Exception {
        MainActivity activity = main(0);
        // The favourites item is checked first on the same activity; getNextStartedActivity
        // consumes that intent, so the help intent comes next.
        menu(activity, R.id.action_favorite, FavoriteChannelsActivity.class);
        Intent intent = menu(activity, R.id.action_help, HelpActivity.class);
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        WebView web = help.findViewById(R.id.webView);
        // The help page named in the configuration is loaded from the app's assets folder, and the
        // asset itself must exist with a Help title.
        assertEquals("file:///android_asset/help.html", shadowOf(web).getLastLoadedUrl());
        try (InputStream page = help.getAssets().open("help.html")) {
            // The \A delimiter matches only at the start of input, so next returns the whole
            // stream as one token.
            assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("<title>Help</title>"));
        }
        Toolbar toolbar = help.findViewById(R.id.toolbar);
        assertEquals(help.getString(R.string.action_help), toolbar.getTitle().toString());
        // Not finishing before the click, so finishing afterwards comes from the toolbar's
        // navigation button.
        assertFalse(help.isFinishing());
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(help.isFinishing());
    }
}
