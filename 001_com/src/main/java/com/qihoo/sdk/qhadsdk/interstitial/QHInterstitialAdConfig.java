/*
 * Holds the Builder it was built with and reads the three position ids from it on every getter
 * call, so changing that Builder after build also changes what this config returns.
 */
package com.qihoo.sdk.qhadsdk.interstitial;

/**
 * 广告配置
 */
public class QHInterstitialAdConfig {

    public String getIotPositionId() {
        return builder.iotPositionId;
    }

    public String getReaperPositionId() {
        return builder.reaperPositionId;
    }

    public String getUbixPositionId() {
        return builder.ubixPositionId;
    }

    private final Builder builder;

    public QHInterstitialAdConfig(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {

        /**
         * Used when iotPositionId is never set; the reaper and ubix ids stay null unless set.
         */
        private String iotPositionId = "ShouYeChaPing";
        private String reaperPositionId; // 惊喜广告Id
        private String ubixPositionId;  // ubix广告Id

        public QHInterstitialAdConfig build() {
            return new QHInterstitialAdConfig(this);
        }

        public Builder iotPositionId(String iotPositionId) {
            this.iotPositionId = iotPositionId;
            return this;
        }

        public Builder reaperPositionId(String reaperPositionId) {
            this.reaperPositionId = reaperPositionId;
            return this;
        }

        public Builder ubixPositionId(String ubixPositionId) {
            this.ubixPositionId = ubixPositionId;
            return this;
        }
    }
}
