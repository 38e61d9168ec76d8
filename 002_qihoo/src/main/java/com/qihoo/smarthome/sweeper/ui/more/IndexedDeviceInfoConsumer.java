/*
 * Reports each DeviceInfo result to the fragment's onDeviceVersionChecked along with a list
 * position fixed at creation. For example, an instance created with position 2 reports every
 * result it receives for item 2.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import com.qihoo.smarthome.sweeper.net.entity.DeviceInfo;

import io.reactivex.functions.Consumer;

final class IndexedDeviceInfoConsumer implements Consumer {
    public static Consumer create(FirmwareUpdateFragment fragment, int position) {
        return new IndexedDeviceInfoConsumer(fragment, position);
    }

    @Override
    public void accept(Object deviceInfo) {
        fragment.onDeviceVersionChecked(position, (DeviceInfo) deviceInfo);
    }

    private final FirmwareUpdateFragment fragment;
    /**
     * Set once and never changed, so a late result still goes to the item this check was started
     * for.
     */
    private final int position;

    private IndexedDeviceInfoConsumer(FirmwareUpdateFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }
}
