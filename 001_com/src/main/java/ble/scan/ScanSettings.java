/*
 * Holds scan parameters: service UUIDs, device names, an address, duplicate reporting, active
 * scanning and a timeout that defaults to 35000 ms. Values are set on ScanSettingsBuilder, and
 * build() copies them field by field into a new ScanSettings.
 */
package ble.scan;

import java.util.UUID;

/**
 * 扫描参数，通过 {@link ScanSettingsBuilder} 构建。
 */
public class ScanSettings {
    private UUID[] serviceUuids = null;
    private String[] deviceNames = null;
    private String address = null;
    private boolean allowDuplicates = false;
    private boolean useActiveScan = false;
    private long timeoutMillis = 35000L;

    /**
     * 是否允许重复上报设备信息。
     *
     * @return 若允许则为 true，否则为 false
     */
    public boolean isAllowDuplicates() {
        return allowDuplicates;
    }

    /**
     * 用于构建 ScanSettings 的配置类。
     */
    public static class ScanSettingsBuilder {
        private UUID[] serviceUuids = null;
        private String[] deviceNames = null;
        private String address = null;
        private boolean allowDuplicates = false;
        private boolean useActiveScan = false;
        private long timeoutMillis = 35000L;

        /**
         * 将当前建造器的值拷贝到已有的 ScanSettings 实例中。
         *
         * @param other 待填充的目标对象
         */
        void applyTo(ScanSettings other) {
            // The arrays are assigned by reference, so a built ScanSettings shares its UUID and
            // name arrays with the builder.
            other.serviceUuids = serviceUuids;
            other.deviceNames = deviceNames;
            other.address = address;
            other.allowDuplicates = allowDuplicates;
            other.useActiveScan = useActiveScan;
            other.timeoutMillis = timeoutMillis;
        }

        /**
         * 生成最终的 ScanSettings 配置对象。
         *
         * @return 构建完成的对象
         */
        public ScanSettings build() {
            ScanSettings settings = new ScanSettings();
            applyTo(settings);
            return settings;
        }

        /**
         * 设置扫描超时时间。
         *
         * @param timeoutMillis 超时时间
         * @return 当前建造器实例
         */
        public ScanSettingsBuilder setTimeoutMillis(long timeoutMillis) {
            // No range check is made, so zero or negative values are stored as given.
            this.timeoutMillis = timeoutMillis;
            return this;
        }
    }
}
