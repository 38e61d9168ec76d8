/*
 * Gson-mapped ad item with two independent layouts. The first holds the plan fields with an
 * ad_info block (title, jump target, asset), which InterstitialAdHelper reads through getAdInfo.
 * The second holds the id, resource_info, show_info and jump_info blocks. getAdInfoId and
 * getIsExternal give fixed fallbacks when ad_info is missing, and isValid checks the start and end
 * times against the clock.
 */
package com.qihoo.sdk.qhadsdk.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import unnamed.DateUtil;
import unnamed.JsonUtils;

/**
 * <br/><b>类的名称</b>：AdModel
 * <br/><b>类的描述</b>：广告实体
 */
public class AdModel {

    @SerializedName("start_time")
    private String startTime;

    @SerializedName("end_time")
    private String endTime;

    @SerializedName("show_close_button")
    private int showCloseButton;

    @SerializedName("show_ad_icon")
    private int showAdIcon;

    @SerializedName("plan_id")
    private String planId;

    @SerializedName("weight")
    private int weight;

    @SerializedName("display_times")
    private int displayTimes;

    @SerializedName("display_interval")
    private int displayInterval;

    @Expose
    @SerializedName("desc")
    public String desc;

    /**
     * Unlike the "switch" keys in AdConfig, this flag is read from the literal "_switch" key.
     */
    @Expose
    @SerializedName("_switch")
    public int _switch;

    @SerializedName("ad_info")
    private AdInfo adInfo;

    /**
     * The ad list of the SDK's own splash (NetAdDataSource, AdHelper, QHSplashAdIml) names an ad by
     * id and gives its image, show rules and jump target in these blocks.
     */
    @SerializedName("id")
    public String id;

    @SerializedName("resource_info")
    public ResourceInfo resource_info;

    @SerializedName("show_info")
    public ShowInfo show_info;

    @SerializedName("jump_info")
    public JumpInfo jump_info;

    /**
     * Returns "" when there is no ad_info, but null when ad_info exists without ad_info_id.
     */
    public String getAdInfoId() {
        if (null != adInfo) {
            return adInfo.getAdInfoId();
        }
        return "";
    }

    /**
     * Falls back to 1, the same as AdInfo's own default, so a missing ad_info and a missing
     * is_external read alike.
     */
    public int getIsExternal() {
        if (null != adInfo) {
            return adInfo.getIsExternal();
        }
        return 1;
    }

    /**
     * Open interval on the values DateUtil.parseTime returns: with start 1000 and end 2000, the
     * result is false at 1000 and at 2000 and true at 1500.
     */
    public boolean isValid() {
        long start = DateUtil.parseTime(getStartTime());
        long end = DateUtil.parseTime(getEndTime());
        return System.currentTimeMillis() > start && System.currentTimeMillis() < end;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public int getDisplayInterval() {
        return displayInterval;
    }

    public int getDisplayTimes() {
        return displayTimes;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getPlanId() {
        return planId;
    }

    public int getShowAdIcon() {
        return showAdIcon;
    }

    public int getShowCloseButton() {
        return showCloseButton;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getWeight() {
        return weight;
    }

    public static class AdAsset {
        @SerializedName("asset_id")
        private int assetId;

        @SerializedName("type")
        private int type;

        @SerializedName("addr")
        private String address;

        public String getAddress() {
            return address;
        }

        public int getAssetId() {
            return assetId;
        }

        public int getType() {
            return type;
        }

        /**
         * InterstitialAdHelper shows an ad only when this is true; it rejects every other type
         * value.
         */
        public boolean isImage() {
            return type == 1;
        }

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }

    public static class AdInfo {
        @SerializedName("ad_info_id")
        private String adInfoId;

        @SerializedName("title")
        private String title;

        @SerializedName("sub_title")
        private String subTitle;

        @SerializedName("jump_type")
        private int jumpType;

        @SerializedName("jump_url")
        private String jumpUrl;

        @SerializedName("jump_param")
        private String jumpParam;

        @SerializedName("is_external")
        private int isExternal = 1;

        @SerializedName("asset")
        private AdAsset asset;

        @Expose(deserialize = false, serialize = false)
        private int duration = 5;

        public String getAdInfoId() {
            return adInfoId;
        }

        public AdAsset getAsset() {
            return asset;
        }

        public int getDuration() {
            return duration;
        }

        public int getIsExternal() {
            return isExternal;
        }

        public String getJumpParam() {
            return jumpParam;
        }

        public int getJumpType() {
            return jumpType;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getTitle() {
            return title;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

    public static class ResourceInfo {
        @SerializedName("type")
        public int type;

        @SerializedName("url")
        public ResourceUrl url;

        public boolean isImg() {
            // Type 1 is an image, as for AdAsset.
            return type == 1;
        }
    }

    /**
     * The image in a small (screens up to 1.5 high per wide) and a large size.
     */
    public static class ResourceUrl {
        @SerializedName("sm")
        public String sm;

        @SerializedName("lg")
        public String lg;

        /**
         * Only lg is checked; sm may still be null or empty when this returns true.
         */
        public boolean isNotEmpty() {
            return lg != null && !lg.isEmpty();
        }
    }

    public static class ShowInfo {
        /** Showings allowed before the counts are cleared. */
        @SerializedName("times")
        public int times;

        /** Seconds on screen. */
        @SerializedName("duration")
        public int duration;

        /** Least seconds between two showings. */
        @SerializedName("frequency")
        public int frequency;
    }

    /**
     * Not the same as AdConfig.JumpInfo, which lacks type, url and data.
     */
    public static class JumpInfo {
        @SerializedName("type")
        public int type;

        @SerializedName("url")
        public String url;

        @SerializedName("data")
        public String data;

        /** 1: only the "go next" button opens the ad, else a tap on the image does. */
        @SerializedName("switch")
        public int _switch;

        /** Text of the "go next" button. */
        @SerializedName("desc")
        public String desc;
    }
}
