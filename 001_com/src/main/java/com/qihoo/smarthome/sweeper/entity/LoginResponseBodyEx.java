/*
 * Holds eight login reply strings, sid and pushKey among them. It is a separate class, not a
 * subclass of LoginResponseBody, so the two types can't be used in place of each other. Each field
 * has a getter and setter with no checks.
 */
package com.qihoo.smarthome.sweeper.entity;

public class LoginResponseBodyEx {

    private String hardware;
    private String pushKey;
    /**
     * Plain string; this class does not read or interpret it.
     */
    private String q;
    private String qid;
    private String sid;
    private String sn;
    /**
     * A single String, so any structure inside it is left to the caller.
     */
    private String support;
    private String t;

    /**
     * All eight fields start null.
     */
    public LoginResponseBodyEx() { }

    public String getHardware() { return this.hardware; }

    public String getPushKey() { return this.pushKey; }

    public String getQ() { return this.q; }

    public String getQid() { return this.qid; }

    public String getSid() { return this.sid; }

    public String getSn() { return this.sn; }

    public String getSupport() { return this.support; }

    public String getT() { return this.t; }

    public void setHardware(String hardware) { this.hardware = hardware; }

    public void setPushKey(String pushKey) { this.pushKey = pushKey; }

    public void setQ(String q) { this.q = q; }

    public void setQid(String qid) { this.qid = qid; }

    public void setSid(String sid) { this.sid = sid; }

    public void setSn(String sn) { this.sn = sn; }

    public void setSupport(String support) { this.support = support; }

    public void setT(String t) { this.t = t; }


    /**
     * Prints all eight fields quoted, so null values appear as 'null'.
     */
    @Override
    public String toString() {
        return "LoginResponseBodyEx{" +
                "hardware='" + this.hardware + '\'' + ", pushKey='" + this.pushKey + '\'' +
                ", sid='" + this.sid + '\'' + ", qid='" + this.qid + '\'' + ", q='" + this.q + '\'' +
                ", t='" + this.t + '\'' + ", sn='" + this.sn + '\'' + ", support='" + this.support + '\'' +
                '}';
    }
}
