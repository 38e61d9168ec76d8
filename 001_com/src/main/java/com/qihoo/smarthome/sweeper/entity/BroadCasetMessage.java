package com.qihoo.smarthome.sweeper.entity;

/**
 * Holds one broadcast message: id, type, title, content, message text, link URL, image URL and a
 * creation date. Every value is set once by the constructor and then only read through getters.
 */
public class BroadCasetMessage {
    private long _id;
    private int _type;
    private String title;
    private String content;
    private String message;
    private String link_url;
    private String img_url;
    private long creatDate;

    /**
     * Arguments are stored one to one into the fields without any checks, so null strings stay
     * null. The id and type arguments go into the underscore-prefixed fields.
     */
    public BroadCasetMessage(long id, int type, String title, String content, String message, String link_url, String img_url, long creatDate) {
        _id = id;
        _type = type;
        this.title = title;
        this.content = content;
        this.message = message;
        this.link_url = link_url;
        this.img_url = img_url;
        this.creatDate = creatDate;
    }

    public String getContent() {
        return content;
    }

    public long getCreatDate() {
        return creatDate;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getLink_url() {
        return link_url;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The getters keep the underscore field names, giving get_id and get_type.
     */
    public long get_id() {
        return _id;
    }

    public int get_type() {
        return _type;
    }

    @Override
    public String toString() {
        // String fields are quoted, while the numeric id, type and creatDate are printed bare.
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
