/*
 * Plain update data filled by Updater; isForce stays 1 unless a newer version is reported.
 */
package com.qihoo.smarthome.app.features.mycenter.appupdate;

public class UpdateInfo {
    public int hasNew;
    public String description;
    public String md5;
    public int rate;
    public String url;
    public int verCode;
    public String verName;


    //是否强制升级
    public int isForce = 1;
}
