/*
 * Holds the ad SDK's initialization settings in a fluent Builder and exposes them through
 * read-only getters. The config keeps a reference to its builder rather than a copy, so each
 * getter reads the builder's current field. Later writes through getBuilder(), as QHAdSdk does for
 * qid and the business ad provider, show up in every read after them. Setters return the builder
 * for chaining, and build() can be called at any point.
 */
package com.qihoo.sdk.qhadsdk;

import android.graphics.drawable.Drawable;

/**
 *  广告初始化配置
 */
public class QHAdConfig {

    private final Builder builder;
    public QHAdConfig(Builder builder) {
        this.builder = builder;
    }

    /**
     * 构建者
     */
    public static class Builder {

        private QHAdLogListener logListener;
        /**
         * Defaults to Test, but getServerEnv only returns this value when debug is true.
         */
        private String serverEnv = QHAdConst.ServerEnv.Test;
        private boolean debug = false;

        private String appKey;
        private String appSecret;
        private String applicationId;
        private String appName;
        private String version;
        /**
         * Public and defaulting to an empty string; QHAdSdk.setQid rewrites it through the builder
         * after init.
         */
        public String qid = "";
        private String timezone;
        private String language;
        private String country;
        private String oaid;
        private String ubixAppId; // ubix广告平台 渠道ID

        // 是否加载商业化SDK, 默认 true
        private boolean isLoadBusiness = true;
        // 商业化广告提供商优先级
        private int businessAdProvider = 0;

        // 推广渠道
        private String product;
        // 推广标语
        private Drawable slogan;
        // 安全模式
        private boolean isSafe = false;
        // 是否开启Qdas
        private boolean isEnableQdas = true;

        private String reaperAppId;
        private String reaperAppKey;

        /**
         * 是否开启log调试，默认false
         */
        public Builder debug(boolean debug) {
            // Besides logging, QHAdSdk.init uses this flag for the Glide log level, the stat
            // agent's logging and whether serverEnv takes effect.
            this.debug = debug;
            return this;
        }

        /**
         * 打印广告的log日志
         */
        public Builder logListener(QHAdLogListener logListener) {
            this.logListener = logListener;
            return this;
        }

        /**
         * 开发/测试/生产环境 , QHAdConst.ServerEnv.Product
         */
        public Builder serverEnv(String serverEnv) {
            // Ignored unless debug is also true; see getServerEnv.
            this.serverEnv = serverEnv;
            return this;
        }

        /**
         * AppKey
         */
        public Builder appKey(String appKey) {
            // initQdas also passes the app key to QHStatAgent.setChannel as the channel.
            this.appKey = appKey;
            return this;
        }

        /**
         * AppSecret
         */
        public Builder appSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        /**
         * 应用包名
         */
        public Builder applicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        /**
         * 应用名字
         */
        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        /**
         * 应用版本
         */
        public Builder version(String version){
            this.version = version;
            return this;
        }

        /**
         * QID
         */
        public Builder qid(String qid){
            this.qid = qid;
            return this;
        }

        /**
         * 时区
         */
        public Builder timezone(String timezone){
            this.timezone = timezone;
            return this;
        }

        /**
         * 语言
         */
        public Builder language(String language){
            this.language = language;
            return this;
        }

        /**
         * 国家
         */
        public Builder country(String country){
            this.country = country;
            return this;
        }

        /**
         * 是否加载商业化SDK
         */
        public Builder loadBusinessSDK(boolean isLoad) {
            // Defaults to true; when false, QHAdSdk.init skips choosing and starting a business
            // splash SDK.
            this.isLoadBusiness = isLoad;
            return this;
        }

        /**
         * 商业化广告提供商优先级
         */
        public Builder businessAdProvider(int businessAdProvider) {
            // Expects one of the AD_PROVIDER_* constants; with AD_PROVIDER_AUTO (0), QHAdSdk.init
            // picks a provider and writes it back through this setter.
            this.businessAdProvider = businessAdProvider;
            return this;
        }

        /**
         * 安全合规模式
         */
        public Builder safeModel(boolean isOpen) {
            // initQdas passes the inverse of this value for the READ_PHONE_STATE flag, so true
            // passes false.
            this.isSafe = isOpen;
            return this;
        }

        /**
         * qDas日志开关
         */
        public Builder enableQdas(boolean isEnable) {
            // When false, initQdas only sets StatReporter.enabled to false and returns before any
            // stat agent setup.
            this.isEnableQdas = isEnable;
            return this;
        }

        /**
         * 设置oaid
         */
        public Builder oaid(String oaid){
            this.oaid = oaid;
            return this;
        }

        /**
         * reapet广告平台 productName
         */
        public Builder product(String product) {
            this.product = product;
            return this;
        }


        /**
         * reapet广告平台 渠道ID
         */
        public Builder reaperAppId(String reaperAppId) {
            this.reaperAppId = reaperAppId;
            return this;
        }

        /**
         * reapet广告平台 渠道秘钥
         */
        public Builder reaperAppKey(String reaperAppKey) {
            this.reaperAppKey = reaperAppKey;
            return this;
        }

        /**
         * Ubix 开屏广告 渠道id
         */
        public Builder ubixAppId(String ubixAppid) {
            this.ubixAppId = ubixAppid;
            return this;
        }


        /**
         * 开屏中展示的口号图片
         */
        public Builder sloganDrawable(Drawable drawable){
            // Only stored here; getSloganDrawable hands back the same Drawable object.
            this.slogan = drawable;
            return this;
        }


        /**
         * Wraps this builder without copying it, so two configs built from one builder share every
         * field.
         */
        public QHAdConfig build() {
            return new QHAdConfig(this);
        }
    }

    /**
     * Values for businessAdProvider; QHAdSdk.initThirdPartySdk starts a splash SDK only for NEWS,
     * REAPER or UBIX.
     */
    public static final int AD_PROVIDER_AUTO = 0;// 默认，自己去管理策略
    public static final int AD_PROVIDER_NEWS = 1;// 新闻优先
    public static final int AD_PROVIDER_REAPER = 2;// 反哺优先
    public static final int AD_PROVIDER_UBIX = 3;// Ubix优先


    /**
     * Returns the live builder, so calling its setters changes what this config reports from then
     * on.
     */
    public Builder getBuilder() {
        return builder;
    }

    public boolean isDebug() {
        return builder.debug;
    }

    public QHAdLogListener getLogListener() {
        return builder.logListener;
    }

    public String getServerEnv() {
        // E.g. debug false with serverEnv Test returns Product; debug true with Test returns Test.
        if (isDebug()){
            return builder.serverEnv;
        }
        return QHAdConst.ServerEnv.Product;
    }

    public String getAppKey() {
        return builder.appKey;
    }

    public String getAppSecret() {
        return builder.appSecret;
    }

    public String getQid() {
        return builder.qid;
    }

    public String getTimezone() {
        return builder.timezone;
    }

    public String getLanguage() {
        return builder.language;
    }

    public String getCountry() {
        return builder.country;
    }

    public boolean isLoadBusiness() {
        return builder.isLoadBusiness;
    }

    /**
     * When business loading is on, QHAdSdk.init replaces AUTO here with the provider it resolved.
     */
    public int getBusinessAdProvider() {
        return builder.businessAdProvider;
    }

    public boolean isSafeModel() {
        return builder.isSafe;
    }

    public String getOaid() {
        return builder.oaid;
    }

    public String getBusinessProduct() {
        return builder.product;
    }

    public Drawable getSloganDrawable() {
        return builder.slogan;
    }

    public String getReaperAppId() {
        return builder.reaperAppId;
    }

    public String getReaperAppKey() {
        return builder.reaperAppKey;
    }

    public String getUbixAppId() {
        return builder.ubixAppId;
    }

    public String getApplicationId() {
        return builder.applicationId;
    }

    public String getAppName() {
        return builder.appName;
    }

    public String getAppVersion() {
        return builder.version;
    }

    /**
     * Defaults to true; see enableQdas for what false changes.
     */
    public boolean isEnableQdas() {
        return builder.isEnableQdas;
    }

}
