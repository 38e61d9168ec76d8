/*
 * Serializable description of a downloadable backup map. It holds a download URL, a name and an
 * md5 string, readable only through getters, with toString for logging.
 */
package com.qihoo.smarthome.sweeper.entity;

import java.io.Serializable;

public class BackupMap implements Serializable {
    private String downUrl;
    private String name;
    private String md5;

    public String getDownUrl() {
        return downUrl;
    }

    public String getMd5() {
        return md5;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "BackupMap{" +
                "downUrl='" + downUrl + '\'' +
                ", name='" + name + '\'' +
                ", md5='" + md5 + '\'' +
                '}';
    }
}
