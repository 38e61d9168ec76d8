/*
 * Adapts DeviceBindingSuccessFragment.onBackClick to View.OnClickListener. The constructor is
 * private, so create is the only way to build one, and each click passes its view straight
 * through.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import android.view.View;

/**
 * {@link DeviceBindingSuccessFragment#onBackClick(View v)}。
 */
final class DeviceBindingSuccessSecondClickListener implements View.OnClickListener {

    private final DeviceBindingSuccessFragment fragment;

    private DeviceBindingSuccessSecondClickListener(DeviceBindingSuccessFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns the interface type, so callers depend only on View.OnClickListener.
     */
    public static View.OnClickListener create(DeviceBindingSuccessFragment fragment) {
        return new DeviceBindingSuccessSecondClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.onBackClick(v);
    }
}
