/*
 * Holds one event record: an event code, a serial string, a data string, a task id and a creation
 * time. The fields are private and there are no setters or constructor arguments, so only
 * reflection can fill them; otherwise they stay 0 or null.
 */
package com.qihoo.smarthome.sweeper.entity;

public class EventHead {
    private long createTime;
    /**
     * Kept as a raw string; nothing in this class parses it.
     */
    private String data;
    private int event;
    private String sn;
    private String taskid;

    public EventHead() {
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public String getData() {
        return this.data;
    }

    public int getEvent() {
        return this.event;
    }

    public String getSn() {
        return this.sn;
    }

    public String getTaskid() {
        return this.taskid;
    }

    public String toString() {
        return "EventHead{" +
                "event=" + this.event +
                ", sn='" + this.sn + '\'' +
                ", data='" + this.data + '\'' +
                ", taskid='" + this.taskid + '\'' +
                ", createTime=" + this.createTime +
                '}';
    }
}
