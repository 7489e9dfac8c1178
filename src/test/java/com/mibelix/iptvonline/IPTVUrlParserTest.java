/*
 * Feeds small M3U texts to IPTVUrlParser and checks the playlist it returns. The channels come
 * back as a JSON string on IPTVUrl, so channels() turns them into IPTVChannel objects with Gson,
 * using a TypeToken to keep the List element type.
 */
package com.mibelix.iptvonline;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mibelix.iptvonline.configuration.IPTVChannel;
import com.mibelix.iptvonline.configuration.IPTVUrl;
import com.mibelix.iptvonline.tools.IPTVUrlParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class IPTVUrlParserTest {

    private static List<IPTVChannel> channels(IPTVUrl playlist) {
        return new Gson().fromJson(playlist.getChannelsJson(), new TypeToken<List<IPTVChannel>>() {
        }.getType());
    }

    /** The playlist name and params, and each entry's duration, logo, name and URL. */
    @Test
    public void parsesThePlaylistAndItsChannels() {
        // The second entry ends its lines in CR LF, and its URL and duration must still come out
        // without the CR.
        IPTVUrl playlist = new IPTVUrlParser().parseFile("#EXTM3U tvg-shift=1 #PLAYLIST:My list\n"
                + "#EXTINF:-1 tvg-logo=\"http://l/a.png\",Chan A\nhttp://s/a.m3u8\n"
                + "#EXTINF:10,Chan B\r\nhttp://s/b.m3u8\r\n");
        assertEquals("My list", playlist.getName().trim());
        // Params are the raw text between #EXTM3U and #PLAYLIST with its spaces kept; the name can
        // keep stray whitespace, hence the trim above.
        assertEquals(" tvg-shift=1 ", playlist.getParams());
        List<IPTVChannel> channels = channels(playlist);
        assertEquals(2, channels.size());
        IPTVChannel a = channels.get(0);
        assertEquals("Chan A", a.getName());
        assertEquals("http://s/a.m3u8", a.getUrl());
        assertEquals("http://l/a.png", a.getImage());
        // The duration keeps the space that came before tvg-logo, while Chan B, which has no
        // attributes, gets a bare 10 and an empty image.
        assertEquals("-1 ", a.getDuration());
        IPTVChannel b = channels.get(1);
        assertEquals("http://s/b.m3u8", b.getUrl());
        assertEquals("", b.getImage());
        assertEquals("10", b.getDuration());
    }

    /** Without #PLAYLIST the list is "Noname Playlist"; any scheme is a URL; an entry without one is dropped. */
    @Test
    public void namesAnUnnamedPlaylistAndDropsEntriesWithoutUrl() {
        IPTVUrl playlist = new IPTVUrlParser().parseFile("#EXTM3U\n#EXTINF:-1,Secure\nhttps://s/a.m3u8\n"
                + "#EXTINF:-1,None\n#EXTINF:-1,Stream\nrtmp://s/b\n");
        // With no #PLAYLIST or params the defaults fill in; the None entry is followed by another
        // #EXTINF instead of a URL, so only two channels survive.
        assertEquals("Noname Playlist", playlist.getName());
        assertEquals("No Params", playlist.getParams());
        List<IPTVChannel> channels = channels(playlist);
        assertEquals(2, channels.size());
        assertEquals("Secure https://s/a.m3u8", channels.get(0).getName() + " " + channels.get(0).getUrl());
        assertEquals("Stream rtmp://s/b", channels.get(1).getName() + " " + channels.get(1).getUrl());
    }
}
