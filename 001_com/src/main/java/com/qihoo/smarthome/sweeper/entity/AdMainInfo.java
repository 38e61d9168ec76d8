/*
 * Holds one advertisement entry: two image strings, a target URL and three flags (useCookies,
 * externalBrowser, fullscreen) for how the link is opened. Fields are exposed only through
 * getters, with toString for logging.
 */
package com.qihoo.smarthome.sweeper.entity;

public class AdMainInfo {
    private String img;
    private String url;
    private boolean useCookies;
    private boolean externalBrowser;
    private boolean fullscreen;
    private String img3_1;

    public String getImg() {
        return img;
    }

    public String getImg3_1() {
        return img3_1;
    }

    public String getUrl() {
        return url;
    }

    public boolean isExternalBrowser() {
        return externalBrowser;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public boolean isUseCookies() {
        return useCookies;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and booleans are not, so a null string prints
        // as 'null'.
        return "AdMainInfo{" +
                "img='" + img + '\'' +
                ", url='" + url + '\'' +
                ", useCookies=" + useCookies +
                ", externalBrowser=" + externalBrowser +
                ", fullscreen=" + fullscreen +
                ", img3_1='" + img3_1 + '\'' +
                '}';
    }
}
