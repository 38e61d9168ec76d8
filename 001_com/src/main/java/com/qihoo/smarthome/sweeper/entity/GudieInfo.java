package com.qihoo.smarthome.sweeper.entity;

/**
 * One page of the novice guide (guide.json), shown from its url.
 */
public class GudieInfo {
    private String url;

    public String getUrl() {
        return url;
    }
}
