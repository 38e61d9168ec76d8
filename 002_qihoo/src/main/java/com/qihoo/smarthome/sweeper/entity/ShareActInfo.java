/*
 * Share campaign settings: a name, whether it is displayed, whether the share-success view is
 * shown on the map, and start and end strings. All fields are read-only here.
 */
package com.qihoo.smarthome.sweeper.entity;

/**
 * 分享活动
 */
public class ShareActInfo {

    private String name;
    private boolean display;
    private boolean displayShareResult; //分享成功后是否在地图上显示分享成功界面
    private String start;
    private String end;

    public String getName() {
        return name;
    }

    public boolean isDisplay() {
        return display;
    }

    public boolean isDisplayShareResult() {
        return displayShareResult;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }


    @Override
    public String toString() {
        return "ShareActInfo{" +
                "name='" + name + '\'' +
                ", display=" + display +
                ", displayShareResult=" + displayShareResult +
                ", start='" + start + '\'' +
                ", end='" + end + '\'' +
                '}';
    }
}
