/*
 * Adapts DeviceBindingSuccessFragment.onPlusClick to View.OnClickListener. create wraps one
 * fragment, and every click passes the clicked view to that method unchanged.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import android.view.View;

/**
 * {@link DeviceBindingSuccessFragment#onPlusClick(View v)}。
 */
final class DeviceBindingSuccessFirstClickListener implements View.OnClickListener {

    /**
     * Held as a strong reference, so the fragment stays reachable for as long as a view keeps this
     * listener.
     */
    private final DeviceBindingSuccessFragment fragment;

    private DeviceBindingSuccessFirstClickListener(DeviceBindingSuccessFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(DeviceBindingSuccessFragment fragment) {
        return new DeviceBindingSuccessFirstClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.onPlusClick(v);
    }
}
