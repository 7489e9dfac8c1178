/*
 * Persistent Sugar ORM record for one playlist: a display name, header parameters, the source url
 * and the channel list stored as one JSON string.
 */
package com.mibelix.iptvonline.configuration;

import com.orm.SugarRecord;

public class IPTVUrl extends SugarRecord {
    private String params;
    private String name;
    /**
     * JSON array text of channels, as produced by IPTVUrlParser with Gson.
     */
    private String channelsJson;
    private String url;

    /**
     * Sugar ORM builds instances through this no-argument constructor when loading rows.
     */
    public IPTVUrl() {
    }

    /**
     * Argument order is name, params, url, channelsJson, which is not the field order.
     */
    public IPTVUrl(String name, String params, String url, String channelsJson) {
        this.name = name;
        this.params = params;
        this.url = url;
        this.channelsJson = channelsJson;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChannelsJson() {
        return channelsJson;
    }

    public void setChannelsJson(String channelsJson) {
        this.channelsJson = channelsJson;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
