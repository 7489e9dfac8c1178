/*
 * Plain mutable holder of string settings with no validation or defaults, so every value stays
 * null until its setter is called and flag-like entries such as showServer and showAds are kept as
 * raw text for callers to interpret.
 */
package com.mibelix.iptvonline.configuration;

public class Configuration {
    /**
     * crossPackage, crossImage, crossTitle and crossSubtitle are set independently; nothing here
     * keeps them consistent with each other.
     */
    private String crossPackage;
    private String crossImage;

    /**
     * urlServer and showServer are unrelated as far as this class goes, and neither is checked.
     */
    private String urlServer;
    private String showServer;

    private String urlHelp;

    private String crossTitle;
    private String crossSubtitle;

    /**
     * Kept as a String, not a boolean, and never parsed here.
     */
    private String showAds;

    public String getCrossPackage() {
        return crossPackage;
    }

    public void setCrossPackage(String crossPackage) {
        this.crossPackage = crossPackage;
    }

    public String getCrossImage() {
        return crossImage;
    }

    public void setCrossImage(String crossImage) {
        this.crossImage = crossImage;
    }

    public String getUrlServer() {
        return urlServer;
    }

    public void setUrlServer(String urlServer) {
        this.urlServer = urlServer;
    }

    public String getShowServer() {
        return showServer;
    }

    public void setShowServer(String showServer) {
        this.showServer = showServer;
    }

    public String getUrlHelp() {
        return urlHelp;
    }

    public void setUrlHelp(String urlHelp) {
        this.urlHelp = urlHelp;
    }

    public String getCrossSubtitle() {
        return crossSubtitle;
    }

    public void setCrossSubtitle(String crossSubtitle) {
        this.crossSubtitle = crossSubtitle;
    }

    public String getCrossTitle() {
        return crossTitle;
    }

    public void setCrossTitle(String crossTitle) {
        this.crossTitle = crossTitle;
    }

    public String getShowAds() {
        return showAds;
    }

    public void setShowAds(String showAds) {
        this.showAds = showAds;
    }
}
