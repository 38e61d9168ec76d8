/*
 * Holds splash settings that are read through the Builder it was built from: the IoT position id
 * defaults to "100001", the load and show timeouts default to 5 and 8, and the Reaper and Ubix ids
 * stay null unless set.
 */
package com.qihoo.sdk.qhadsdk.splash;

/**
 * 开屏广告配置类
 */
public class QHSplashAdConfig {

    /**
     * The builder is kept by reference, so changes made to it after build() show up in this
     * config's getters.
     */
    private final Builder builder;

    public QHSplashAdConfig(Builder builder) {
        this.builder = builder;
    }

    public int getLoadTimeOut() {
        return builder.loadTimeOut;
    }

    public int getShowTimeOut() {
        return builder.showTimeOut;
    }

    public String getIotPositionId() {
        return builder.iotPositionId;
    }

    public String getReaperPositionId() { return builder.reaperPositionId; }

    public String getUbixPositionId(){return builder.ubixPositionId;}

    public static class Builder {

        private String iotPositionId = "100001";
        private String reaperPositionId;

        private String ubixPositionId;
        // 开屏广告加载超时时间
        private int loadTimeOut = 5;
        // 开屏广告展示超时时间
        private int showTimeOut = 8;

        public QHSplashAdConfig build() {
            return new QHSplashAdConfig(this);
        }

        public Builder iotPositionId(String positionId) {
            this.iotPositionId = positionId;
            return this;
        }

        public Builder loadTimeOut(int loadTimeOut) {
            this.loadTimeOut = loadTimeOut;
            return this;
        }

        public Builder showTimeOut (int showTimeOut) {
            this.showTimeOut = showTimeOut;
            return this;
        }

        public Builder reaperPositionId (String reaperPositionId) {
            this.reaperPositionId = reaperPositionId;
            return this;
        }

        public Builder ubixPositionId (String ubixPositionId) {
            this.ubixPositionId = ubixPositionId;
            return this;
        }
    }
}
