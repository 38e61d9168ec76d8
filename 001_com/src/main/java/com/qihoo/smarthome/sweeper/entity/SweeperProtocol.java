/*
 * Models one sweeper protocol message: infoType, message, pushDataUrl, an online status and a Gson
 * JsonElement payload whose shape can vary. There are only getters and no setters or constructor,
 * so field values come from outside these methods.
 */
package com.qihoo.smarthome.sweeper.entity;

import com.google.gson.JsonElement;

/**
 * @Description:扫地机接口协议
 */

public class SweeperProtocol {

    private JsonElement data;
    /**
     * 事件信息
     */
    private String infoType;
    private String message;
    private String pushDataUrl;

    public JsonElement getData() {
        return data;
    }

    public String getInfoType() {
        return infoType;
    }

    public String getMessage() {
        return message;
    }

    public int getOnline() {
        return online;
    }

    public String getPushDataUrl() {
        return pushDataUrl;
    }

    /**
     * online defaults to 0 when never assigned.
     */
    private int online;//状态

    @Override
    public String toString() {
        return "SweeperProtocol{" +
                "infoType='" + infoType + '\'' +
                ", message='" + message + '\'' +
                ", data=" + data +
                ", pushDataUrl='" + pushDataUrl + '\'' +
                ", online=" + online +
                '}';
    }
}
