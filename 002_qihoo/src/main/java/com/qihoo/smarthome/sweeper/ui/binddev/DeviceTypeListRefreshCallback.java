/*
 * StateView retry callback bound to one DeviceTypeListFragmentV2; each retry calls the fragment's
 * loadDevTypes again.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import com.qihoo.smarthome.sweeper.ui.controls.StateView;

final class DeviceTypeListRefreshCallback implements StateView.RetryCallback {
    private final DeviceTypeListFragmentV2 fragment;

    private DeviceTypeListRefreshCallback(DeviceTypeListFragmentV2 fragment) {
        this.fragment = fragment;
    }

    public static StateView.RetryCallback create(DeviceTypeListFragmentV2 fragment) {
        return new DeviceTypeListRefreshCallback(fragment);
    }

    @Override
    public void onRetry() {
        // Takes no arguments and passes none; the fragment decides what a reload does.
        this.fragment.loadDevTypes();
    }
}
