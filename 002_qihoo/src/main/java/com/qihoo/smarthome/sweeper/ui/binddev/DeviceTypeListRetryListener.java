/*
 * Lets StateView retry a failed load. Whenever onRetry fires, it calls
 * DeviceTypeListFragment.loadDevTypes again on the captured fragment, so each retry runs the
 * fragment's full load again.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import com.qihoo.smarthome.sweeper.ui.controls.StateView;

final class DeviceTypeListRetryListener implements StateView.RetryCallback {

    private final DeviceTypeListFragment fragment;

    private DeviceTypeListRetryListener(DeviceTypeListFragment fragment) {
        this.fragment = fragment;
    }

    public static StateView.RetryCallback create(DeviceTypeListFragment fragment) {
        return new DeviceTypeListRetryListener(fragment);
    }

    @Override
    public void onRetry() {
        fragment.loadDevTypes();
    }
}
