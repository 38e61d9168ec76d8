/*
 * RxJava Predicate holding an SSID string given to create; each ScanResult passes or fails
 * according to the static DeviceBindingFragmentV2.matchesPrefix on that string and the result.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import android.net.wifi.ScanResult;

import io.reactivex.functions.Predicate;

final class DeviceBindingSsidPredicate implements Predicate {
    /**
     * Fixed per instance, so testing against another SSID needs a new predicate from create.
     */
    private final String ssid;

    private DeviceBindingSsidPredicate(String ssid) {
        this.ssid = ssid;
    }

    public static Predicate create(String ssid) {
        return new DeviceBindingSsidPredicate(ssid);
    }

    @Override
    public boolean test(Object scanResult) {
        return DeviceBindingFragmentV2.matchesPrefix(this.ssid, (ScanResult) scanResult);
    }
}
