/*
 * Read-only description of a sharing activity: a name, two display flags, and start and end times
 * kept as strings. Only getters are exposed, and nothing in this class assigns the fields.
 * toString prints all five values for logging.
 */
package com.qihoo.smarthome.sweeper.entity;

public class ShareActInfo {
    //名称
    private String name;
    //显示设置
    private boolean display;
    private boolean displayShareResult;
    //开始时间
    private String start;
    //截止时间
    private String end;

    public String getEnd() {
        return end;
    }

    public String getName() {
        return name;
    }

    public String getStart() {
        return start;
    }

    public boolean isDisplay() {
        return display;
    }

    public boolean isDisplayShareResult() {
        return displayShareResult;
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
