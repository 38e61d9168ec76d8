/*
 * Holds the app key, app secret and reporting-parameter provider for the logger. Instances come
 * only from Builder, because the constructor is private and the fields have no setters. newBuild
 * copies the current values into a fresh Builder, so a changed copy can be built while the
 * original stays as it was.
 */
package com.qihoo.cloud.logger;

import androidx.annotation.Keep;

import com.q360.lannonex.api.interfaces.IParameterProvider;

/**
 * 全局配置
 */
@Keep
public class Config {

    private String appKey;

    private String appSecret;

    private IParameterProvider parameterProvider;

    private Config() {
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public IParameterProvider getParameterProvider() {
        return parameterProvider;
    }

    public Builder newBuild() {
        return new Builder(this);
    }

    /**
     * Each setter returns the same builder for chaining. build makes a new Config on every call,
     * and any value left unset stays null.
     */
    @Keep
    public static class Builder {
        private String appKey;
        private String appSecret;
        private IParameterProvider parameterProvider;

        public Builder() {
        }

        public Config build() {
            Config config = new Config();
            config.appKey = appKey;
            config.appSecret = appSecret;
            config.parameterProvider = parameterProvider;
            return config;
        }

        /**
         * Copy constructor used by newBuild. It copies references, so the provider object is
         * shared with the source Config.
         */
        public Builder(Config config) {
            this.appKey = config.appKey;
            this.appSecret = config.appSecret;
            this.parameterProvider = config.parameterProvider;
        }

        /**
         * 设置APP业务线KEY
         */
        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * 设置APP业务线SECRET
         */
        public Builder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        /**
         * 设置业务上报参数提供者
         */
        public Builder setParameterProvider(IParameterProvider parameterProvider) {
            this.parameterProvider = parameterProvider;
            return this;
        }
    }
}
