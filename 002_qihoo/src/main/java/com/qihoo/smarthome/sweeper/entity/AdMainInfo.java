/*
 * Read-only holder for one advertisement entry: an image reference, a target URL and three boolean
 * display flags, exposed through getters plus a toString that prints all five values.
 */
package com.qihoo.smarthome.sweeper.entity;

public class AdMainInfo {

    private String img;

    private String url;

    /**
     * The three boolean flags have no initializer, so each reads false until a value is assigned.
     */
    private boolean useCookies;

    private boolean externalBrowser;

    private boolean fullscreen;

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public boolean isUseCookies() {
        return useCookies;
    }

    public boolean isExternalBrowser() {
        return externalBrowser;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    @Override
    public String toString() {
        return "AdMainInfo{" +
                "img='" + img + '\'' +
                ", url='" + url + '\'' +
                ", useCookies=" + useCookies +
                ", externalBrowser=" + externalBrowser +
                ", fullscreen=" + fullscreen +
                '}';
    }
}
