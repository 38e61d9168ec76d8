// Stand-in for the Ubix ad network SDK's settings (com.ubixnow.core.api.UMNAdConfig).
package com.ubixnow.core.api;

public class UMNAdConfig {
    public final String appId;
    public final UMNConfigUserInfo userInfo;
    public final UMNPrivacyConfig privacyConfig;
    public final boolean debug;

    private UMNAdConfig(Builder builder) {
        appId = builder.appId;
        userInfo = builder.userInfo;
        privacyConfig = builder.privacyConfig;
        debug = builder.debug;
    }

    public static class Builder {
        private String appId;
        private UMNConfigUserInfo userInfo;
        private UMNPrivacyConfig privacyConfig;
        private boolean debug;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setConfigUserInfo(UMNConfigUserInfo userInfo) {
            this.userInfo = userInfo;
            return this;
        }

        public Builder setPrivacyConfig(UMNPrivacyConfig privacyConfig) {
            this.privacyConfig = privacyConfig;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public UMNAdConfig build() {
            return new UMNAdConfig(this);
        }
    }
}
