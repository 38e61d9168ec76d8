/*
 * Message record built in a single step: the only constructor takes all eight values and there are
 * no setters, so a message keeps its contents once created. Getters expose each field and toString
 * prints them all.
 */
package com.qihoo.smarthome.sweeper.entity;

public class BroadCasetMessage {
    /**
     * These initial values never survive: the only constructor assigns every field, so a null
     * title or content passed in replaces the "NULL" text.
     */
    private long _id = 0;
    private int _type = -1;
    private String title = "NULL";
    private String content = "NULL";
    private String message;
    private String link_url;
    private String img_url;
    private long creatDate;

    /**
     * Stores the arguments as given, with no null or range checks; creatDate is a long
     * timestamp-like value whose unit this class does not define.
     */
    public BroadCasetMessage(long _id, int _type, String title, String content, String message, String link_url, String img_url, long creatDate) {
        this._id = _id;
        this._type = _type;
        this.title = title;
        this.content = content;
        this.message = message;
        this.link_url = link_url;
        this.img_url = img_url;
        this.creatDate = creatDate;
    }

    public long get_id() {
        return _id;
    }

    public int get_type() {
        return _type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getMessage() {
        return message;
    }

    public String getLink_url() {
        return link_url;
    }

    public String getImg_url() {
        return img_url;
    }

    public long getCreatDate() {
        return creatDate;
    }

    @Override
    public String toString() {
        // Prints every field, including the underscore-prefixed id and type, in declaration order.
        return "BroadCasetMessage{" +
                "_id=" + _id +
                ", _type=" + _type +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", message='" + message + '\'' +
                ", link_url='" + link_url + '\'' +
                ", img_url='" + img_url + '\'' +
                ", creatDate=" + creatDate +
                '}';
    }
}
