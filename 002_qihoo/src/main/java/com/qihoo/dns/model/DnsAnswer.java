/*
 * Holds one DNS answer record (name, numeric record type, time to live and data), with a readable
 * form for logs.
 */
package com.qihoo.dns.model;

public class DnsAnswer {
    private String name;
    private int type;
    /**
     * Seconds. DnsCache drops the answer once its age in whole seconds exceeds this value. For
     * example, a ttl of 60 survives an age of 60 and is dropped at 61.
     */
    private int ttl;
    private String data;

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTtl() {
        return ttl;
    }

    public void setTtl(int TTL) {
        this.ttl = TTL;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "Answer{" +
                "name='" + name + '\'' +
                ", type=" + type +
                ", TTL=" + ttl +
                ", data='" + data + '\'' +
                '}';
    }
}
