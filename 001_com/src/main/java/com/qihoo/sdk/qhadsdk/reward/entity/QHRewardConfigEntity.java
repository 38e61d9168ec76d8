/*
 * Serializable reward config record filled by Gson. The first four fields map from their JSON keys
 * through SerializedName, while expire and watchRecord map by field name. The reward manager reads
 * expire as a cache lifetime in seconds. isZTRewardAvailable and isAvailable reduce the fields to
 * yes/no checks.
 */
package com.qihoo.sdk.qhadsdk.reward.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QHRewardConfigEntity implements Serializable {

    @SerializedName("switch_main")
    private int switchMain;
    @SerializedName("switch_sjws")
    private int switchPhone;
    @SerializedName("video_cnt")
    private int videoCount;
    @SerializedName("gift_url")
    private String giftUrl;
    private int expire;
    //观看数
    private int watchRecord;

    public int getSwitchMain() {
        return switchMain;
    }

    public int getSwitchPhone() {
        return switchPhone;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public int getExpire() {
        return expire;
    }

    public int getWatchRecord() {
        return watchRecord;
    }

    public void setSwitchMain(int switchMain) {
        this.switchMain = switchMain;
    }

    public void setSwitchPhone(int switchPhone) {
        this.switchPhone = switchPhone;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public void setGiftUrl(String giftUrl) {
        this.giftUrl = giftUrl;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }

    public void setWatchRecord(int watchRecord) {
        this.watchRecord = watchRecord;
    }

    public boolean isZTRewardAvailable(){
        // All three must hold: switchPhone exactly 1, a positive videoCount and a non-empty
        // giftUrl. E.g. switchPhone 1 with videoCount 0 fails.
        return switchPhone==1 && videoCount>0 && !TextUtils.isEmpty(giftUrl);
    }

    /**
     * Adds the main switch on top of isZTRewardAvailable; switchMain must be exactly 1, so 0 or 2
     * both disable the reward.
     */
    public boolean isAvailable() {
        //主开关和渠道开关都打开时激励才可用
        if (switchMain!=1){
            return false;
        }
        return isZTRewardAvailable();
    }

    @Override
    public String toString() {
        return "QHRewardConfigEntity{" +
                "switchMain=" + switchMain +
                ", switchPhone=" + switchPhone +
                ", videoCount=" + videoCount +
                ", giftUrl='" + giftUrl + '\'' +
                ", expire=" + expire +
                ", watchRecord=" + watchRecord +
                '}';
    }
}
