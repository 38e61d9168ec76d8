/*
 * Builds the request parameters for one ad slot. A fluent Builder holds the position ID, position
 * type, splash layout type and optional condition tags, and the param object reads them back
 * through the builder it wraps. Factory methods pre-fill the builder for splash, reward-video and
 * pop slots. AdConditionTags keeps key-to-values conditions in a map and flattens them into one
 * string with caller-chosen separators.
 */
package com.qihoo.sdk.qhadsdk;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AdLogger;

/**
 *  广告请求参数
 */
public class QHCommonAdParam {

    private final Builder builder;
    public QHCommonAdParam(Builder builder) {
        this.builder = builder;
    }

    /**
     * The defaults match the splash constants in QHAdConst, so an untouched builder describes a
     * splash slot.
     */
    public static class Builder {

        /** 用于频控与精准推送 */
        private AdConditionTags adConditionTags;

        /** 当前广告位ID */
        private String positionId = "100001";

        /** 当前广告位类型 : 开屏广告、banner广告 */
        private String positionType = "launch";

        /** 广告类型 (全屏、半屏...) */
        private String type = "halfScreen";

        public Builder() {
        }


        /**
         * 频控、精准推送相关参数
         */
        public Builder setAdConditionTags(AdConditionTags params) {
            this.adConditionTags = params;
            return this;
        }

        /**
         * 广告位id
         */
        public Builder setPositionId(String positionId) {
            this.positionId = positionId;
            return this;
        }

        /**
         * 广告位类型
         */
        public Builder setPositionType(String positionType) {
            this.positionType = positionType;
            return this;
        }

        /**
         * 开屏广告类型
         */
        @Deprecated
        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        /**
         * Wraps this builder without copying, so later setter calls change the built param too.
         */
        public QHCommonAdParam build() {
            return new QHCommonAdParam(this);
        }

        public String getPositionId() {
            return positionId;
        }

        public String getPositionType() {
            return positionType;
        }

        public String getType() {
            return type;
        }

        @Override
        public String toString() {
            // Only positionType and type are quoted; positionId and the tags object are printed
            // bare.
            return "Builder{" +
                    "adConditionTags=" + adConditionTags +
                    ", positionId=" + positionId +
                    ", positionType='" + positionType + '\'' +
                    ", type='" + type + '\'' +
                    '}';
        }

    }

    /**
     * 获取开屏广告对象
     */
    public static Builder createSplashAdParamBuilder() {
        // Adds nothing to the defaults, which already describe a splash slot.
        return new Builder();
    }

    /**
     * 获取激励视频广告对象
     */
    public static Builder createRewardVideoAdParamBuilder(String postionId) {
        Builder builder = new Builder();
        // Sets the reward position type and then the caller's ID; the splash layout type keeps its
        // halfScreen default.
        builder.setPositionType(QHAdConst.AD_POSITION_TYPE.QHAD_POSITION_TYPE_REWARD).setPositionId(postionId);
        return builder;
    }

    /**
     * 获取推屏广告对象
     */
    public static Builder createPopAdParamBuilder(String postionId) {
        Builder builder = new Builder();
        builder.setPositionType(QHAdConst.AD_POSITION_TYPE.QHAD_POSITION_TYPE_POP).setPositionId(postionId);
        return builder;
    }

    /**
     * 频控、精准推送相关参数
     */
    public AdConditionTags getAdConditionTags() {
        // Null unless setAdConditionTags was called.
        return builder.adConditionTags;
    }

    /**
     * 当前广告位ID
     */
    @Deprecated
    public String getPositionId() {
        return builder.getPositionId();
    }

    /**
     * 当前广告位类型
     */
    public String getPositionType() {
        return builder.getPositionType();
    }

    /**
     * 广告类型 (全屏、半屏...)
     */
    public String getSplashAdType() {
        return builder.getType();
    }

    @Override
    public String toString() {
        return "QHCommonAdParam{" +
                "builder=" + builder.toString() +
                '}';
    }

    /**
     * 广告条件标签
     */
    public static class AdConditionTags {

        /**
         * Each key maps to its list of values; the HashMap's iteration order, and so the order in
         * getStrByRule's output, is not fixed.
         */
        public HashMap<String, List<String>> tags = new HashMap<String, List<String>>();

        public AdConditionTags(){
        }

        /**
         * 添加频控、精准推送的参数化
         * @param key    查询key
         * @param value  查询value
         */
        public void addCondition(String key, List<String> value) {
            // Rejects an empty key or a null or empty list with a logged error and leaves the map
            // unchanged.
            if (TextUtils.isEmpty(key) || value == null || value.size() == 0) {
                AdLogger.logDefaultError("AdConditionTags.add()的参数为null");
                return;
            }
            // The caller's list object is stored, and a repeated key replaces the earlier list.
            tags.put(key, value);
        }

        /**
         * 手表/手环设备
         * @param value  0:没有绑定设备 1:绑定特定设备
         */
        public void addDeviceStatus(boolean value) {
            ArrayList<String> list = new ArrayList<>();
            // Stores a single "1" or "0" under bind_device_status.
            list.add(value ? "1" : "0");
            addCondition("bind_device_status", list);
        }

        /**
         * 按给定的分隔符把条件标签拼接成字符串
         */
        public String getStrByRule(String outer, String inner, String join) {
            StringBuilder stringBuilder = new StringBuilder();
            StringBuilder temp = new StringBuilder();
            StringBuilder tempInner = new StringBuilder();
            // E.g. tags {a=[x, "", y]} with outer "=", inner ",", join ";" yields "a=x,y"; adding
            // b=[z] gives "a=x,y;b=z" or "b=z;a=x,y", depending on map order.
            for (Map.Entry<String, List<String>> entry : tags.entrySet()) {
                String key = entry.getKey();
                List<String> values = entry.getValue();
                if (TextUtils.isEmpty(key) || values == null || values.size() == 0){
                    continue;
                }

                // tempInner and temp are reused across entries, so each is cleared before use.
                tempInner.delete(0, tempInner.length());
                for (String value : values) {
                    if (TextUtils.isEmpty (value)) {
                        continue;
                    }
                    // Null or empty values are skipped, and each kept value is followed by the
                    // inner separator.
                    tempInner.append (value).append (inner);
                }
                if (!TextUtils.isEmpty(tempInner)){
                    // Cuts the trailing inner separator left by the loop.
                    tempInner.delete(tempInner.length() - inner.length(), tempInner.length());
                }

                // A key whose values were all empty adds nothing, not even the key.
                if (TextUtils.isEmpty(tempInner)){
                    continue;
                }
                temp.delete(0, temp.length());
                temp.append(key).append(outer).append(tempInner);
                stringBuilder.append(temp).append(join);
            }
            if (!TextUtils.isEmpty(stringBuilder)){
                // Removes the final join separator; with no usable entries the result is an empty
                // string.
                stringBuilder.delete(stringBuilder.length() - join.length(), stringBuilder.length());
            }

            return stringBuilder.toString();
        }


        /**
         * Firmware model condition.
         * @param value the value, 即手表/手环设备的型号
         * */
        public void addFirmwareModel(String... value){
            // Arrays.asList gives a fixed-size list over the varargs array; with no arguments it
            // is empty, and addCondition rejects it.
            addCondition("firmware_model", Arrays.asList(value));
        }

    }
}
