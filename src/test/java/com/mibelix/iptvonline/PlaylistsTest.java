/*
 * Drives MainActivity under Robolectric to check the playlist screen: adding an M3U through the +
 * dialog, listing and deleting stored playlists, opening a playlist's channels, and downloading
 * stored playlists again at start. Each test first seeds Sugar records or a preference. Then
 * start() serves a two-channel M3U and builds the activity. Results that arrive later are awaited
 * with TestSupport.waitFor, and tearDown stops the server and closes Sugar's database after every
 * test.
 */
package com.mibelix.iptvonline;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mibelix.iptvonline.activity.ChannelListActivity;
import com.mibelix.iptvonline.activity.MainActivity;
import com.mibelix.iptvonline.configuration.IPTVChannel;
import com.mibelix.iptvonline.configuration.IPTVUrl;
import com.orm.SugarContext;
import com.orm.query.Select;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaylistsTest {
    /**
     * Both point at the local server: URL at the file start() writes, and MISSING at a file that
     * is never written, so downloading it fails.
     */
    private static final String URL = "http://localhost:8089/list.m3u", MISSING = "http://localhost:8089/no.m3u";

    @After
    public void tearDown() {
        TestSupport.stop();
    }

    /**
     * The file is served before setup() because the activity may download stored playlists as soon
     * as it starts, as autoUpdateStoresServedChannels shows.
     */
    private static MainActivity start() throws Exception {
        // Each #EXTINF line carries a channel's name after the comma and is followed by its stream
        // URL; assertServed expects exactly these two, in this order.
        TestSupport.serve("list.m3u", "#EXTM3U\n#EXTINF:-1,Chan A\nhttp://s/a.m3u8\n#EXTINF:-1,Chan B\nhttp://s/b.m3u8\n");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("configuracion", "{\"urlHelp\":\"help.html\",\"showAds\":\"N\"}");
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static void store(String name, String url) {
        // store() runs before any activity is built, so Sugar is initialised here before save().
        SugarContext.init(RuntimeEnvironment.getApplication());
        // The channels JSON starts as "[]", which lets autoUpdateStoresServedChannels tell a
        // rewritten record from the seeded one.
        new IPTVUrl(name, null, url, "[]").save();
    }

    private static List<IPTVUrl> stored() {
        return Select.from(IPTVUrl.class).list();
    }

    private static void add(MainActivity activity, String url) {
        activity.findViewById(R.id.floatingActionButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextIptvName)).setText("My list");
        ((EditText) dialog.findViewById(R.id.editTextIptvUrl)).setText(url);
        // The download's outcome comes later, so callers wait for it with waitFor instead of
        // asserting at once.
        dialog.findViewById(R.id.buttonAdd).performClick();
    }

    private static View row(MainActivity activity, String name) throws Exception {
        RecyclerView list = activity.findViewById(R.id.recyclerViewIptvUrl);
        // Rows are laid out only when the main looper runs, so this pumps it until position 0 has
        // a view holder.
        TestSupport.waitFor("a row", () -> list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // Only position 0 is checked; after a delete, the next record is expected to move up into
        // it.
        assertEquals(name, ((TextView) row.findViewById(R.id.textViewIPTVUrlName)).getText().toString());
        return row;
    }

    private static void assertServed(String json) {
        IPTVChannel[] c = new Gson().fromJson(json, IPTVChannel[].class);
        assertEquals(2, c.length);
        assertEquals("Chan A http://s/a.m3u8", c[0].getName() + " " + c[0].getUrl());
        assertEquals("Chan B http://s/b.m3u8", c[1].getName() + " " + c[1].getUrl());
    }

    /** The + button adds a served M3U, its row shows and a tap opens its channels. */
    @Test
    public void addedPlaylistIsStoredShownAndOpens() throws Exception {
        MainActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textViewNoIptvUrls).getVisibility());
        add(activity, URL);
        // Exactly one record means the add's download was parsed and saved once.
        TestSupport.waitFor("the stored playlist", () -> stored().size() == 1);
        String json = stored().get(0).getChannelsJson();
        assertServed(json);
        // The tap must open ChannelListActivity and pass the stored JSON on unchanged as
        // channel_list.
        row(activity, "My list").performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChannelListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(json, next.getStringExtra("channel_list"));
    }

    /** Rule: a download that fails, added or updated, shows the error toast, stores nothing and keeps the stored list. */
    @Test
    public void failedDownloadShowsErrorAndKeepsTheStoredList() throws Exception {
        // A stored record at MISSING makes the update at start fail, which shows the first toast.
        store("Kept", MISSING);
        MainActivity activity = start();
        TestSupport.waitFor("the update's toast", () -> ShadowToast.shownToastCount() == 1);
        add(activity, MISSING);
        // The add then fails too; counting toasts tells its toast apart from the update's.
        TestSupport.waitFor("the toast", () -> ShadowToast.shownToastCount() == 2);
        assertEquals(activity.getString(R.string.iptvurl_error_adding), ShadowToast.getTextOfLatestToast());
        // The failed update kept the record's name and URL, and the failed add saved nothing, so
        // one record remains.
        assertEquals(1, stored().size());
        assertEquals("Kept " + MISSING, stored().get(0).getName() + " " + stored().get(0).getUrl());
    }

    /** Rules: with auto-update off the stored list shows as is; the delete icon removes records and rows. */
    @Test
    public void storedPlaylistsShowWithoutUpdateAndDelete() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // key_auto_update is written false before start, so the records show as saved, with no
        // update at start.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.key_auto_update), false).commit();
        store("First", MISSING);
        store("Second", MISSING);
        MainActivity activity = start();
        // The count is asserted without waiting, so a delete must remove the record at once,
        // unlike an add.
        row(activity, "First").findViewById(R.id.imageViewDeleteIPTVUrl).performClick();
        assertEquals(1, stored().size());
        row(activity, "Second").findViewById(R.id.imageViewDeleteIPTVUrl).performClick();
        assertEquals(0, stored().size());
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerViewIptvUrl).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textViewNoIptvUrls).getVisibility());
    }

    /** At start a stored playlist is downloaded again and stored anew with the served channels. */
    @Test
    public void autoUpdateStoresServedChannels() throws Exception {
        // The record is seeded with "[]" and the served URL, so any other JSON shows it was
        // rewritten from the download.
        store("Stale", URL);
        start();
        // Requiring size 1 also checks that the update replaced the record rather than adding a
        // second one.
        TestSupport.waitFor("the updated playlist", () -> stored().size() == 1
                && !"[]".equals(stored().get(0).getChannelsJson()));
        assertEquals("Stale " + URL, stored().get(0).getName() + " " + stored().get(0).getUrl());
        assertServed(stored().get(0).getChannelsJson());
    }
}
