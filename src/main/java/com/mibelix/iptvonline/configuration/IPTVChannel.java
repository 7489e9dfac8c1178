/*
 * Mutable bean for one playlist entry: four string fields with a no-argument constructor and plain
 * accessors, so Gson can build it from the playlist's channel JSON by field name.
 */
package com.mibelix.iptvonline.configuration;

/**
 * One channel of a playlist, as read from an M3U file and kept as JSON in IPTVUrl.
 */
public class IPTVChannel {
    private String name;
    private String url;
    private String image;
    /**
     * Kept as text, as the parser cut it, for example "-1 " with a trailing space; nothing here
     * reads it as a number.
     */
    private String duration;

    public IPTVChannel() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

}
