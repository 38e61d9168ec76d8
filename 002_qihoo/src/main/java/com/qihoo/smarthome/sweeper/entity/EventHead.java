/*
 * Read-only header for a real-time event: an int event code, a device serial string, a string
 * payload, a task id and a long creation time, with getters and toString.
 */
package com.qihoo.smarthome.sweeper.entity;

/**
 * Document: 实时事件头
 */

public class EventHead {

    private int event;
    private String sn;
    /**
     * The payload is held as a raw string; this class does not parse it.
     */
    private String data;
    private String taskid;
    private long createTime;

    public int getEvent() {
        return event;
    }

    public String getSn() {
        return sn;
    }

    public String getData() {
        return data;
    }

    public String getTaskid() {
        return taskid;
    }

    public long getCreateTime() {
        return createTime;
    }

    @Override
    public String toString() {
        return "EventHead{" +
                "event=" + event +
                ", sn='" + sn + '\'' +
                ", data='" + data + '\'' +
                ", taskid='" + taskid + '\'' +
                ", createTime=" + createTime +
                '}';
    }
}
