/*
 * Splash ad configuration built through its nested Builder. The config keeps a reference to the
 * builder and reads the splash mode from it, which defaults to halfScreen unless type() sets
 * another value.
 */
package com.qihoo.sdk.qhadsdk;

public class SplashAdConfig {

    private final Builder builder;

    public SplashAdConfig(Builder builder) {
        this.builder = builder;
    }

    /**
     * 获取开屏模式
     */
    public String getSplashAdType() {
        return builder.type;
    }

    /**
     * 开屏默认配置
     */
    public static SplashAdConfig getDefaultConfig() {
        return new SplashAdConfig.Builder().build();
    }

    /**
     * 广告开屏构造类
     */
    public static class Builder {
        /**
         * 开屏模式：fullScreen 或 halfScreen（默认）。
         */
        private String type = "halfScreen";

        public Builder type(String type) {
            this.type = type;
            return this;
        }

        public SplashAdConfig build() {

            // The config reads type from this builder on every call, so a later type() call on the
            // same builder changes what the built config returns.
            return new SplashAdConfig(this);
        }

    }
}
