/*
 * Gson-mapped ad configuration: app identity, cache expiry, and a config tree of launch (business,
 * inner, page material), pop and video settings. The getters for the config, launch, pop, business
 * and inner beans create empty beans when the JSON lacks them. Chains such as getBusinessConfig()
 * therefore never hit null and yield the field defaults instead. These lazy getters store what
 * they create, so the object changes the first time they are read. Switch flags are ints, and only
 * 1 means on.
 */
package com.qihoo.sdk.qhadsdk.model;

import com.google.gson.annotations.SerializedName;
import com.qihoo.sdk.qhadsdk.reward.entity.QHRewardConfigEntity;

import java.util.List;

import unnamed.JsonUtils;

/**
 * <br/><b>类的名称</b>：AdConfig
 * <br/><b>类的描述</b>：广告配置信息
 */
public class AdConfig {

    @SerializedName("id")
    public String id;

    @SerializedName("appkey")
    private String appKey;

    @SerializedName("name")
    public String name;

    @SerializedName("charger_mail")
    public String chargerMail;

    @SerializedName("create_time")
    public long createTime;

    @SerializedName("modify_time")
    public long modifyTime;

    @SerializedName("cache_expire")
    public int cacheExpire;

    @SerializedName("config")
    private ConfigBean configBean;

    @SerializedName("support_terminal")
    public List<String> supportTerminal;

    /**
     * Gson leaves this null when "config" is absent; the first call stores a fresh ConfigBean, so
     * later calls return the same object.
     */
    public ConfigBean getConfigBean() {
        if (configBean == null) {
            configBean = new ConfigBean();
        }
        return configBean;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * Example: with no "config" key the chain builds ConfigBean, LaunchBean and BusinessConfig in
     * turn, so the result has switch 0 and switchInterval 300, and isShowData() is false.
     */
    public BusinessConfig getBusinessConfig() {
        return getConfigBean().getLaunchBean().getBusinessConfig();
    }

    public InnerConfig getInnerConfig() {
        return getConfigBean().getLaunchBean().getInnerConfig();
    }

    /**
     * Each rate reads 0 when its key is missing.
     */
    public static class RatesBean {
        @SerializedName("sjws")
        private int newsAd;

        @SerializedName("reaper")
        private int reaperAd;

        @SerializedName("ubix")
        private int ubixAd;

        public int getNewsAd() {
            return newsAd;
        }

        public int getReaperAd() {
            return reaperAd;
        }

        public int getUbixAd() {
            return ubixAd;
        }

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }

    /**
     * Shares its name with AdModel.JumpInfo but has a different shape: only desc and the switch
     * flag.
     */
    public static class JumpInfo {
        @SerializedName("desc")
        private String desc;
        @SerializedName("switch")
        private int _switch;

        public String getDesc() {
            return desc;
        }

        public int getSwitch() {
            return _switch;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setSwitch(int _switch) {
            this._switch = _switch;
        }

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }

    public static class BusinessConfig {
        @SerializedName("switch")
        private int _switch;

        /**
         * Gson builds these classes through their no-argument constructors, so 300 stays when the
         * key is missing, the same value as DEFAULT_SPLASH_GAP.
         */
        @SerializedName("switch_interval")
        private int switchInterval = 300;

        /**
         * Not created lazily: getRatesBean returns null when "rates" is absent.
         */
        @SerializedName("rates")
        private RatesBean ratesBean;

        @SerializedName("times")
        private int times;

        @SerializedName("frequency")
        private int frequency;

        @SerializedName("weight")
        private int weight;

        @SerializedName("display_for_new_user")
        private int displayForNewUser;

        @SerializedName("not_display_days")
        private int notDisplayDays;

        public int getDisplayForNewUser() {
            return displayForNewUser;
        }

        public int getFrequency() {
            return frequency;
        }

        public int getNotDisplayDays() {
            return notDisplayDays;
        }

        public RatesBean getRatesBean() {
            return ratesBean;
        }

        public int getSwitch() {
            return _switch;
        }

        public int getSwitchInterval() {
            return switchInterval;
        }

        public int getTimes() {
            return times;
        }

        public int getWeight() {
            return weight;
        }

        /**
         * Only exactly 1 counts as on; 0, 2 or -1 all read as off.
         */
        public boolean isShowData() {
            return _switch == 1;
        }

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }

    public static class PopBean {

        /**
         * These defaults also hold when "pop" is missing entirely, because getPopBean then builds
         * a PopBean through its constructor.
         */
        @SerializedName("frequency")
        private int frequency = 3600;

        @SerializedName("expire")
        private int expire = 21600;

        public int getExpire() {
            return expire;
        }

        public int getFrequency() {
            return frequency;
        }

        public void setExpire(int expire) {
            this.expire = expire;
        }

        public void setFrequency(int frequency) {
            this.frequency = frequency;
        }

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }

    /**
     * LaunchBean does not create this one as it does the business and inner configs, so
     * getCoverConfig can return null and callers need a null check.
     */
    public static class CoverConfig {
        @SerializedName("switch")
        private int _switch;

        @SerializedName("internal_link_switch")
        private int internalLinkSwitch;

        @SerializedName("top_texts")
        private String topText;

        @SerializedName("top_icon")
        private String topIcon;

        @SerializedName("top_link")
        private String topLink;

        @SerializedName("bottom_texts")
        private String[] bottomTexts;

        public String[] getBottomTexts() {
            return bottomTexts;
        }

        public int getInternalLinkSwitch() {
            return internalLinkSwitch;
        }

        public String getTopIcon() {
            return topIcon;
        }

        public String getTopLink() {
            return topLink;
        }

        public String getTopText() {
            return topText;
        }

        public boolean isSwitchOn() {
            return _switch == 1;
        }

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }

    public static class LaunchBean {
        @SerializedName("business")
        private BusinessConfig businessConfig;

        @SerializedName("inner")
        private InnerConfig innerConfig;

        @SerializedName("page_material_config")
        private CoverConfig coverConfig;

        public BusinessConfig getBusinessConfig() {
            if (businessConfig == null) {
                businessConfig = new BusinessConfig();
            }
            return businessConfig;
        }

        public InnerConfig getInnerConfig() {
            if (innerConfig == null) {
                innerConfig = new InnerConfig();
            }
            return innerConfig;
        }

        public CoverConfig getCoverConfig() {
            return coverConfig;
        }

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }

    public static class ConfigBean {

        @SerializedName("launch")
        private LaunchBean launchBean;

        @SerializedName("pop")
        private PopBean popBean;

        /**
         * Also not built lazily; getVideoEntity returns null when "video" is absent.
         */
        @SerializedName("video")
        private QHRewardConfigEntity videoEntity;

        public LaunchBean getLaunchBean() {
            if (launchBean == null) {
                launchBean = new LaunchBean();
            }
            return launchBean;
        }

        public PopBean getPopBean() {
            if (popBean == null) {
                popBean = new PopBean();
            }
            return popBean;
        }

        public QHRewardConfigEntity getVideoEntity() {
            return videoEntity;
        }

        public void setVideoEntity(QHRewardConfigEntity videoEntity) {
            this.videoEntity = videoEntity;
        }

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }

    public static class InnerConfig {
        @SerializedName("switch_interval")
        public int switchInterval = 300;

        @SerializedName("switch")
        public int _switch;

        @SerializedName("times")
        private int times;

        @SerializedName("frequency")
        private int frequency;

        /**
         * Has no getter; it is read only through realTimeRequest.
         */
        @SerializedName("expire")
        private int expire;

        @SerializedName("weight")
        private int weight;

        /**
         * getJumpInfo returns null when "jump_button" is absent.
         */
        @SerializedName("jump_button")
        private JumpInfo jumpButton;

        public int getFrequency() {
            return frequency;
        }

        public JumpInfo getJumpInfo() {
            return jumpButton;
        }

        public int getSwitch() {
            return _switch;
        }

        public int getSwitchInterval() {
            return switchInterval;
        }

        public int getTimes() {
            return times;
        }

        public int getWeight() {
            return weight;
        }

        public boolean isShowData() {
            return _switch == 1;
        }

        /**
         * True when expire is 0, which includes a missing "expire" key because an int field
         * defaults to 0; any other value, negative ones included, gives false.
         */
        public boolean realTimeRequest() {
            return expire == 0;
        }

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }

    public static final int DEFAULT_SPLASH_GAP = 300;

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

}
