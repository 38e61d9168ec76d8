/*
 * Holds the name and numeric record type of one DNS question; it exposes only setters, plus
 * toString for logs.
 */
package com.qihoo.dns.model;

public class DnsQuestion {
    private String name;
    private int type;

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "Question{" +
                "name='" + name + '\'' +
                ", type=" + type +
                '}';
    }
}
