/*
 * Holds a short summary of one sweeper: its sn, name, latest msg text and msg_time. The
 * constructor sets all four fields, and the setters can change them later. Nothing is checked, so
 * any string may be null.
 */
package com.qihoo.smarthome.sweeper.entity;

public class SweeperBrief {
    private String sn;
    private String name;
    private String msg;
    /**
     * msg_time has no unit fixed here. It is stored and returned unchanged.
     */
    private long msg_time;

    public SweeperBrief(String sn, String name, String msg, long msg_time) {
        this.sn = sn;
        this.name = name;
        this.msg = msg;
        this.msg_time = msg_time;
    }

    public String getMsg() {
        return msg;
    }

    public long getMsg_time() {
        return msg_time;
    }

    public String getName() {
        return name;
    }

    public String getSn() {
        return sn;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setMsg_time(long msg_time) {
        this.msg_time = msg_time;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    @Override
    public String toString() {
        return "SweeperBrief{" +
                "sn='" + sn + '\'' +
                ", name='" + name + '\'' +
                ", msg='" + msg + '\'' +
                ", msg_time=" + msg_time +
                '}';
    }
}
