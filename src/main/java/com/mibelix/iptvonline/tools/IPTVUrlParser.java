/*
 * Converts M3U playlist text into an unsaved IPTVUrl. The text is split on "#EXTINF:"; the chunk
 * containing "#EXTM3U" yields the playlist name and params, and every other chunk becomes an
 * IPTVChannel with duration, logo, name and url. Channels whose name could not be parsed are
 * dropped, the rest are serialized with Gson into channelsJson, and the url field is never set
 * here.
 */
package com.mibelix.iptvonline.tools;

import android.util.Log;

import com.mibelix.iptvonline.configuration.IPTVChannel;
import com.mibelix.iptvonline.configuration.IPTVUrl;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IPTVUrlParser {

    private static final String EXT_M3U = "#EXTM3U";
    private static final String EXT_INF = "#EXTINF:";
    private static final String EXT_PLAYLIST_NAME = "#PLAYLIST";
    private static final String EXT_LOGO = "tvg-logo";
    private static final Pattern EXT_URL = Pattern.compile("[a-zA-Z][a-zA-Z0-9+.-]*://");

    public IPTVUrlParser() {
    }

    public IPTVUrl parseFile(String filecontent) {

        IPTVUrl playlist = new IPTVUrl();
        List<IPTVChannel> channelList = new ArrayList<IPTVChannel>();
        String line[] = filecontent.split(EXT_INF);

        for (int i = 0; i < line.length; i++) {

            if (line[i].contains(EXT_M3U)) {

                if (line[i].contains(EXT_PLAYLIST_NAME)) {

                    int underpos = line[i].indexOf(EXT_PLAYLIST_NAME);
                    // Params are the text between the first seven characters and "#PLAYLIST", so
                    // the chunk is assumed to start with "#EXTM3U"; whitespace and newlines are
                    // kept.
                    String params = line[i].substring(EXT_M3U.length(), underpos);
                    String name = line[i].substring(underpos + EXT_PLAYLIST_NAME.length());

                    playlist.setName(name.replace(":",""));
                    playlist.setParams(params);
                } else {
                    playlist.setName("Noname Playlist");
                    playlist.setParams("No Params");
                }

            } else {

                IPTVChannel iPTVChannel = new IPTVChannel();

                // Splits at the first comma only, so commas inside channel names survive; with no
                // comma tmp[1] throws below and the channel is dropped.
                String tmp[] = line[i].split(",", 2);

                if (tmp[0].contains(EXT_LOGO)) {
                    String duration = tmp[0].substring(0,tmp[0].indexOf(EXT_LOGO)) ;
                    duration=duration.replace(":","");
                    duration=duration.replace("\n","");
                    String logo = tmp[0].substring(tmp[0].indexOf(EXT_LOGO)+EXT_LOGO.length());
                    logo=logo.replace("=","");
                    logo=logo.replace("\"","");
                    logo=logo.replace("\n","");
                    iPTVChannel.setDuration(duration);
                    iPTVChannel.setImage(logo);
                } else {
                    String duration = tmp[0].replace(":","").replace("\n","");
                    iPTVChannel.setDuration(duration);
                    iPTVChannel.setImage("");
                }

                try {
                    Matcher urlStart = EXT_URL.matcher(tmp[1]);
                    urlStart.find();
                    String url = tmp[1].substring(urlStart.start()).replace("\n","").replace("\r","");
                    String name = tmp[1].substring(0,urlStart.start()).replace("\n","");
                    iPTVChannel.setName(name);
                    iPTVChannel.setUrl(url);
                } catch (Exception e){
                    Log.e("Parser Error", "Error: " + e.fillInStackTrace());
                }


                // A null or empty name means the chunk failed to parse, so it is skipped.
                if (iPTVChannel.getName()!=null && iPTVChannel.getName().length()!=0 ) {
                    channelList.add(iPTVChannel);
                }
            }

        }

        Gson gson = new Gson();

        // Yields "[]" when no channel survived.
        playlist.setChannelsJson(gson.toJson(channelList));

        return playlist;
    }

}
