/*
 * Carries the IDeviceUpgradeStrategy used for device upgrades. The private constructor means
 * instances come only from Builder, which copies its strategy, possibly null, into a new config.
 */
package com.q360.lannonex.api.logic.ota;

import androidx.annotation.Keep;

import com.q360.lannonex.api.interfaces.IDeviceUpgradeStrategy;

@Keep
public class UpgradeConfig {
    private IDeviceUpgradeStrategy upgradeStrategy;

    private UpgradeConfig() {

    }

    public IDeviceUpgradeStrategy getUpgradeStrategy() {
        return upgradeStrategy;
    }

    @Keep
    public static class Builder {
        private IDeviceUpgradeStrategy upgradeStrategy;

        public Builder() {

        }

        public Builder setUpgradeStrategy(IDeviceUpgradeStrategy upgradeStrategy) {
            this.upgradeStrategy = upgradeStrategy;
            return this;
        }

        /**
         * Each call returns a new config, so later setUpgradeStrategy calls do not change configs
         * already built.
         */
        public UpgradeConfig build() {
            UpgradeConfig config = new UpgradeConfig();
            config.upgradeStrategy = upgradeStrategy;
            return config;
        }

    }
}
