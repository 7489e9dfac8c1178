/*
 * Robolectric tests of the channel list, favourites and player screens. setUp initialises Sugar
 * ORM before each test because both lists store or read IPTVChannelFavorite rows; start builds an
 * activity with one string extra, row lays the RecyclerView out so its view holders exist, and
 * rowsShown checks that the list and the empty text agree before returning a count.
 */
package com.mibelix.iptvonline;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.mibelix.iptvonline.activity.ChannelListActivity;
import com.mibelix.iptvonline.activity.FavoriteChannelsActivity;
import com.mibelix.iptvonline.activity.PlayerActivity;
import com.mibelix.iptvonline.configuration.IPTVChannelFavorite;
import com.orm.SugarContext;
import com.orm.SugarRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {

    @Before
    public void setUp() {
        SugarContext.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        TestSupport.stop();
    }

    private static <T extends Activity> T start(Class<T> cls, String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(key, value);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static View row(Activity activity, int i) {
        RecyclerView list = activity.findViewById(R.id.recyclerViewChannels);
        // A RecyclerView binds no view holders until measured and laid out, so it is forced to an
        // exact 800 by 800 here before the holder at position i is looked up; without this the
        // lookup returns null.
        int spec = View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY);
        list.measure(spec, spec);
        list.layout(0, 0, 800, 800);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.textViewIPTVUrlName)).getText().toString();
    }

    private static void assertPlays(Activity activity, String url) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(url, next.getStringExtra("url_key"));
    }

    private static int rowsShown(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerViewChannels);
        int text = activity.findViewById(R.id.textViewNoChannels).getVisibility();
        // Gives the adapter count when the list is visible and the empty text gone, 0 when the
        // list is hidden and the empty text visible, and -1 for any other mix, so a mismatch fails
        // the equality checks. Example: list GONE with text VISIBLE gives 0.
        if (list.getVisibility() == View.VISIBLE) return text == View.GONE ? list.getAdapter().getItemCount() : -1;
        return text == View.VISIBLE ? 0 : -1;
    }

    /** The channel list shows the channels, stars one as a favourite, plays one, and closes. */
    @Test
    public void channelListShowsStarsPlaysAndCloses() {
        ChannelListActivity activity = start(ChannelListActivity.class, "channel_list",
                "[{\"name\":\"Chan A\",\"url\":\"http://s/a.m3u8\",\"image\":\"\",\"duration\":\"-1\"},"
                        + "{\"name\":\"Chan B\",\"url\":\"http://s/b.m3u8\",\"image\":\"\",\"duration\":\"-1\"}]");
        assertEquals(2, rowsShown(activity));
        assertEquals("Chan A", name(row(activity, 0)));
        assertEquals("Chan B", name(row(activity, 1)));
        row(activity, 1).findViewById(R.id.imageViewAddToFavorite).performClick();
        // Starring row 1 must store exactly that channel, so the first stored favourite is
        // expected to be the second channel.
        IPTVChannelFavorite stored = SugarRecord.listAll(IPTVChannelFavorite.class).get(0);
        assertEquals("Chan B|http://s/b.m3u8", stored.getName() + "|" + stored.getUrl());
        assertEquals(activity.getString(R.string.channel_added_to_favorites), ShadowToast.getTextOfLatestToast());
        row(activity, 0).performClick();
        assertPlays(activity, "http://s/a.m3u8");
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The ImageButton children are taken as the toolbar's navigation button; clicking them
        // must finish the activity.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(activity.isFinishing());
    }

    /** An empty channel list shows the empty text instead of the list. */
    @Test
    public void emptyChannelListShowsEmptyText() {
        ChannelListActivity activity = start(ChannelListActivity.class, "channel_list", "[]");
        assertEquals(0, rowsShown(activity));
    }

    /** Favourites are listed, a tap plays one, and deleting removes them down to the empty text. */
    @Test
    public void favouritesListPlayAndDelete() {
        for (String n : new String[]{"Fav A", "Fav B"}) {
            IPTVChannelFavorite f = new IPTVChannelFavorite();
            f.setName(n);
            // charAt(4) is the letter after "Fav ", so each favourite's URL carries its own
            // letter, such as B for Fav B.
            f.setUrl("http://s/" + n.charAt(4) + ".m3u8");
            f.save();
        }
        FavoriteChannelsActivity activity = start(FavoriteChannelsActivity.class, "configuracion",
                "{\"crossPackage\":\"\",\"urlHelp\":\"help.html\",\"showAds\":\"N\"}");
        // Rows appear in insertion order, so Fav B is at position 1.
        assertEquals(2, rowsShown(activity));
        assertEquals("Fav B", name(row(activity, 1)));
        row(activity, 1).performClick();
        assertPlays(activity, "http://s/B.m3u8");
        // Deleting Fav A at row 0 leaves one row and shifts Fav B up to position 0; the second
        // delete empties the list and brings back the empty text.
        row(activity, 0).findViewById(R.id.imageDeleteFromFavorites).performClick();
        assertEquals(activity.getString(R.string.channel_removed_from_favorites), ShadowToast.getTextOfLatestToast());
        assertEquals(1, rowsShown(activity));
        assertEquals("Fav B", name(row(activity, 0)));
        row(activity, 0).findViewById(R.id.imageDeleteFromFavorites).performClick();
        assertEquals(0, rowsShown(activity));
    }

    /** The player is full screen, loads the stream URL and starts only once prepared. */
    @Test
    public void playerStartsStreamWhenPrepared() {
        PlayerActivity activity = start(PlayerActivity.class, "url_key", "http://s/a.m3u8");
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.videoPlayer));
        assertEquals("http://s/a.m3u8", video.getVideoURIString());
        // Right after setup the video has its URI but is not in START; calling the prepared
        // listener by hand, as the media framework would, must start playback.
        assertNotEquals(ShadowVideoView.START, video.getCurrentVideoState());
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }
}
