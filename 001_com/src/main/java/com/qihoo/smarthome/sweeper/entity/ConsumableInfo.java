/*
 * Holds the state of one replaceable part: its rated life in hours, the hours used so far, an
 * alert threshold and the text and icon used to show it. getRestHour and getRestPercentage both
 * compute remaining life from lifeTime and useTime, clamped so they never go below zero. isVaild
 * decides whether the record is complete enough to show.
 */
package com.qihoo.smarthome.sweeper.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class ConsumableInfo implements Serializable {
    private static final long serialVersionUID = 3684007559187867434L;

    public float alertPercent;
    public String desc;
    public String icon;
    public int lifeTime;   //最长使用小时数
    public String name;
    public String purchaseUrl;
    public String type;
    /**
     * Hours used, as a float so fractional hours add up. It is compared directly against the int
     * lifeTime.
     */
    public float useTime;

    public ConsumableInfo(String name, String type, String icon, int lifeTime, float useTime) {
        this.name = name;
        this.type = type;
        this.icon = icon;
        this.lifeTime = lifeTime;
        this.useTime = useTime;
        // Set to an empty string, not null. Since isVaild rejects an empty desc, a freshly built
        // object stays invalid until the public desc field is assigned.
        this.desc = "";
    }

    public float getAlertPercent() {
        return this.alertPercent;
    }

    public String getDesc() {
        return this.desc;
    }

    public String getIcon() {
        return this.icon;
    }

    public int getLifeTime() {
        return this.lifeTime;
    }

    public String getName() {
        return this.name;
    }

    public String getPurchaseUrl() {
        return this.purchaseUrl;
    }

    /**
     * The difference is taken in float, then rounded and clamped. Example: lifeTime 300 and
     * useTime 120.6 give 179.4, which rounds to 179. Overuse such as 310 hours gives -10, which is
     * clamped to 0.
     */
    public int getRestHour() {
        return Math.max(0, Math.round(this.lifeTime - this.useTime));
    }

    /**
     * Truncates toward zero rather than rounding: 300 and 120.6 give 59.8, which becomes 59. With
     * lifeTime 0 the float division yields NaN or -Infinity instead of throwing, and both end as 0
     * here.
     */
    public int getRestPercentage() {
        return (int) Math.max(0.0f, (this.lifeTime - this.useTime) / this.lifeTime * 100.0f);
    }

    public String getType() {
        return this.type;
    }

    public float getUseTime() {
        return this.useTime;
    }

    /**
     * True only when name, icon and desc are all non-null and non-empty. purchaseUrl and type are
     * not checked.
     */
    public boolean isVaild() {
        return (TextUtils.isEmpty(this.name) || TextUtils.isEmpty(this.icon) || TextUtils.isEmpty(this.desc)) ? false : true;
    }

    public void setAlertPercent(float alertPercent) {
        this.alertPercent = alertPercent;
    }

    public void setLifeTime(int lifeTime) {
        this.lifeTime = lifeTime;
    }

    public void setPurchaseUrl(String purchaseUrl) {
        this.purchaseUrl = purchaseUrl;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUseTime(float useTime) {
        this.useTime = useTime;
    }

    public String toString() {
        return new StringBuilder()
				.append("ConsumableInfo{name='").append(this.name)
                .append('\'').append(", type='").append(this.type).append('\'')
                .append(", icon='").append(this.icon).append('\'').append(", desc='").append(this.desc)
                .append('\'').append(", purchaseUrl='").append(this.purchaseUrl).append('\'')
				.append(", lifeTime=").append(this.lifeTime).append(", useTime=")
                .append(this.useTime).append(", alertPercent=").append(this.alertPercent).append('}')
				.toString();
    }
}
