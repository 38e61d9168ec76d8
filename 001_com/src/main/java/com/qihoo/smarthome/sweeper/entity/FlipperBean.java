/*
 * Carries one message item: an id, its content, a type and the text for a button. The message
 * content is exposed under the name title, through getTitle, setTitle and toString, while it is
 * stored in msgContent. The four CUSTOM_TYPE constants are offered as type values, but nothing
 * here checks type against them.
 */
package com.qihoo.smarthome.sweeper.entity;

import java.io.Serializable;

public class FlipperBean implements Serializable {
    /**
     * Declared for callers to compare with; setType and the constructor accept any string,
     * including null.
     */
    public static final String CUSTOM_TYPE_FILTER = "type_filter";
    public static final String CUSTOM_TYPE_MAIN_BRUSH = "type_main_brush";
    public static final String CUSTOM_TYPE_SENSOR = "type_sensor";
    public static final String CUSTOM_TYPE_SIDE_BRUSH = "type_side_brush";
    public String buttonText;
    public String msgContent;
    public String msgId;
    public String type;

    /**
     * Leaves all four fields null.
     */
    public FlipperBean() { }

    public FlipperBean(String msgId, String msgContent, String type, String buttonText) {
        this.msgId = msgId;
        this.msgContent = msgContent;
        this.type = type;
        this.buttonText = buttonText;
    }

    public String getButtonText() {
        return this.buttonText;
    }

    public String getMsgId() {
        return this.msgId;
    }

    /**
     * Returns msgContent. There is no separate title field.
     */
    public String getTitle() {
        return this.msgContent;
    }

    public String getType() {
        return this.type;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setTitle(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Labels msgContent as "title" to match the getter name.
     */
    public String toString() {
        return "FlipperBean{msgId='" + this.msgId + '\'' + ", title='" + this.msgContent + '\'' + ", type='" + this.type + '\'' + ", buttonText='" + this.buttonText + '\'' + '}';
    }
}
