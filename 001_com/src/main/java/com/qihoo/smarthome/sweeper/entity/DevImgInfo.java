/*
 * Holds day and night image strings, where the night value may be stored in either of two fields.
 */
package com.qihoo.smarthome.sweeper.entity;

public class DevImgInfo {

    private String day;
    private String nignt;
    private String night;

    public DevImgInfo() { }

    public String getNight() {
        // Each of the two night getters prefers its own field and falls back to the other, so they
        // agree whenever only one field is set.
        return this.night == null ? this.nignt : this.night;
    }

    public String getNignt() {
        return this.nignt == null ? this.night : this.nignt;
    }

    public String getDay() { return this.day; }

    public String toString() {
        return "DevImgInfo{day='" + this.day + '\'' + ", nignt='" + this.nignt + '\'' + ", night='" + this.night + '\'' + '}';
    }
}
