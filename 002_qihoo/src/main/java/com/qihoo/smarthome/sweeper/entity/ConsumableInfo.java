/*
 * Serializable description of one consumable part, holding its name, type, help icon, description
 * and two float hour counts. The counts give a remaining-hours figure and a remaining-percentage
 * figure, both clamped at 0, and isVaild reports whether the display text fields are filled.
 * Fields are public, so they can be changed directly as well as through the setters.
 */
package com.qihoo.smarthome.sweeper.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Document: 耗材信息
 */
public class ConsumableInfo implements Serializable {
    /**
     * A fixed value keeps earlier serialized forms readable as long as it stays unchanged;
     * altering it makes Java serialization reject older data.
     */
    private static final long serialVersionUID = 3684007559187867434L;

    /**
     * 耗材名
     */
    public String name;

    /**
     * 耗材类型
     */
    public String type;

    /**
     * 更换说明图标
     */
    public String icon;

    /**
     * 更换说明描述
     */
    public String desc;

    /**
     * 总共可以使用的小时数
     */
    public float lifeTime;

    /**
     * 已经使用多少小时
     */
    public float useTime;

    /**
     * Not set by the constructor, so it is null until setPurchaseUrl is called or the public field
     * is assigned.
     */
    public String purchaseUrl;

    public ConsumableInfo(String name, String type, String icon, float lifeTime, float useTime) {
        this.name = name;
        this.type = type;
        this.icon = icon;
        this.lifeTime = lifeTime;
        this.useTime = useTime;
        // desc starts empty, so isVaild returns false until desc is filled in later.
        this.desc = "";
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public float getUseTime() {
        return useTime;
    }

    public void setUseTime(float useTime) {
        this.useTime = useTime;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getDesc() {
        return desc;
    }

    public String getPurchaseUrl() {
        return purchaseUrl;
    }

    public void setPurchaseUrl(String purchaseUrl) {
        this.purchaseUrl = purchaseUrl;
    }

    /**
     * 校验数据是否完整
     */
    public boolean isVaild() {
        // TextUtils.isEmpty treats null and "" alike; type and the hour values are not checked, so
        // a part with zero lifetime can still count as valid.
        return !TextUtils.isEmpty(name)
                &&
                !TextUtils.isEmpty(icon)
                &&
                !TextUtils.isEmpty(desc);
    }

    /**
     * 获取剩余时间(h)
     * @return 剩余时间
     */
    public int getRestHour() {
        // Math.round on the float difference gives an int; for example lifeTime 300 and useTime
        // 299.6 give 0.4, which rounds to 0, and useTime 310 gives -10, which is clamped to 0.
        return Math.max(0, Math.round((lifeTime - useTime)));
    }

    /**
     * 获取剩余百分比
     * @return 百分比
     */
    public int getRestPercentage() {
        // Computes the remaining share of lifetime as a percentage and truncates it with the int
        // cast; lifeTime 300 and useTime 75 give 225 / 300 × 100 = 75. A lifeTime of 0 with
        // useTime ≥ 0 gives NaN or negative infinity, which both end as 0 after the max and the
        // cast.
        return (int) Math.max(0, ((lifeTime - useTime) / lifeTime) * 100);
    }

    @Override
    public String toString() {
        // Prints only name, type and the two hour values; icon, desc and purchaseUrl are left out.
        return "ConsumableInfo{" +
                "name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", lifeTime=" + lifeTime +
                ", useTime=" + useTime +
                '}';
    }
}
