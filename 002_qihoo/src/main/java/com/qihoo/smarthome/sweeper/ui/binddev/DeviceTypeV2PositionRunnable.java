/*
 * Defers DeviceTypeListFragmentV2.applyPadding as a Runnable. The position is copied when the
 * Runnable is created, so the later call uses that value even if the caller's variable has
 * changed.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

final class DeviceTypeV2PositionRunnable implements Runnable {

    private final DeviceTypeListFragmentV2 fragment;
    private final int position;

    private DeviceTypeV2PositionRunnable(DeviceTypeListFragmentV2 fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    public static Runnable create(DeviceTypeListFragmentV2 fragment, int position) {
        return new DeviceTypeV2PositionRunnable(fragment, position);
    }

    @Override
    public void run() {
        fragment.applyPadding(position);
    }
}
