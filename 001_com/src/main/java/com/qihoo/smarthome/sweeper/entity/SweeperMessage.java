/*
 * Represents one sweeper message: an id, type, time, code, sn and msg text. The six-argument
 * constructor fills every field at once, while the empty one leaves defaults for the setters to
 * replace. Fields are package-private, so classes in this package can read or write them directly
 * and bypass the accessors.
 */
package com.qihoo.smarthome.sweeper.entity;

public class SweeperMessage {
    /**
     * id is a boxed Long, so it can be null. The primitive type, time and code default to 0
     * instead.
     */
    Long id;
    int type;
    long time;
    int code;
    String sn;
    String msg;

    public SweeperMessage(Long id, int type, long time, int code, String sn, String msg) {
        this.id = id;
        this.type = type;
        this.time = time;
        this.code = code;
        this.sn = sn;
        this.msg = msg;
    }

    /**
     * Leaves id, sn and msg null and the numeric fields 0 until setters run.
     */
    public SweeperMessage() {
    }

    public int getCode() {
        return code;
    }

    public Long getId() {
        return id;
    }

    public String getMsg() {
        return msg;
    }

    public String getSn() {
        return sn;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "SweeperMessage{" +
                "id=" + id +
                ", type=" + type +
                ", time=" + time +
                ", code=" + code +
                ", sn='" + sn + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
