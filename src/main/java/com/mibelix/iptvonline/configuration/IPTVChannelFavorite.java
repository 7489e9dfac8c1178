/*
 * Database row for a starred channel: Sugar ORM maps the four string fields to columns, save()
 * writes the row and listAll reads rows back, as the tests show.
 */
package com.mibelix.iptvonline.configuration;

import com.orm.SugarRecord;

/**
 * A channel the user starred, stored in the database.
 */
public class IPTVChannelFavorite extends SugarRecord {
    private String name;
    private String url;
    private String image;
    private String duration;

    /**
     * Sugar ORM needs this no-argument constructor to create instances when it loads rows.
     */
    public IPTVChannelFavorite() {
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
