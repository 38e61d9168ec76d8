/*
 * Serializable holder for one online map backup: a download URL, a file name and the file's MD5
 * value, with getters only and a toString listing all three.
 */
package com.qihoo.smarthome.sweeper.entity;

import java.io.Serializable;

/**
 * Document: 在线地图备份信息
 */

public class BackupMap implements Serializable {

    /**
     * 地图文件下载url
     */
    private String downUrl;
    /**
     * 地图文件名称
     */
    private String name;
    /**
     * 文件的md5值
     */
    private String md5;

    /**
     * There are no setters, so these three values cannot be changed through this class's own
     * methods.
     */
    public String getDownUrl() {
        return downUrl;
    }

    public String getName() {
        return name;
    }

    public String getMd5() {
        return md5;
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
