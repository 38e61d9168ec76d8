/*
 * Holds home-screen configuration: two single H5EntryInfo slots, a list of H5EntryInfo entries and
 * a list of FlipperBean items. Values are stored and returned by reference, with no copy or null
 * check, so any getter may return null and changes to a returned list alter this object.
 */
package com.qihoo.smarthome.sweeper.entity;

import java.io.Serializable;
import java.util.List;

public class CommonConfigHome implements Serializable {
    //运营位1
    private H5EntryInfo config_welfare;
    //运营位4
    private H5EntryInfo config_home_video;

    private List<H5EntryInfo> config_source_site;

    /**
     * Its items are FlipperBean rather than H5EntryInfo, unlike config_source_site.
     */
    private List<FlipperBean> config_rotation;

    public H5EntryInfo getConfig_home_video() {
        return config_home_video;
    }

    public List<FlipperBean> getConfig_rotation() {
        return config_rotation;
    }


    public List<H5EntryInfo> getConfig_source_site() {
        return config_source_site;
    }



    public H5EntryInfo getConfig_welfare() {
        return config_welfare;
    }

    public void setConfig_home_video(H5EntryInfo config_home_video) {
        this.config_home_video = config_home_video;
    }

    public void setConfig_rotation(List<FlipperBean> config_rotation) {
        this.config_rotation = config_rotation;
    }


    public void setConfig_source_site(List<H5EntryInfo> config_source_site) {
        this.config_source_site = config_source_site;
    }


    public void setConfig_welfare(H5EntryInfo config_welfare) {
        this.config_welfare = config_welfare;
    }

    /**
     * Prints all four fields. List output depends on the toString of each element type.
     */
    @Override
    public String toString() {
        return "CommonConfigHome{" +
                "config_welfare=" + config_welfare +
                ", config_home_video=" + config_home_video +
                ", config_source_site=" + config_source_site +
                ", config_rotation=" + config_rotation +

                '}';
    }
}
