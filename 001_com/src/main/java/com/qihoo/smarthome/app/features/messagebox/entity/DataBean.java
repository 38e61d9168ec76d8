/*
 * Plain data holder with a nested Data (link, image, title, content, tab, display flag) plus
 * subType, taskid and createTime; it has no behavior.
 */
package com.qihoo.smarthome.app.features.messagebox.entity;

public class DataBean {

    public Data data;
    public int subType;
    public String taskid;
    public long createTime;

    public static class Data {
        public String linkUrl;
        public String imageUrl;
        public String title;
        public int isDisplay;
        public String content;
        public String tab;
    }
}
