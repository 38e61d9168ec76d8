/*
 * Click listener that routes each view click to onPlusClick on the DeviceBindingFragmentV2 given
 * to create, passing the clicked view along.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import android.view.View;

final class DeviceBindingClickListener implements View.OnClickListener {
    /**
     * Fixed at creation, so the listener keeps this fragment reachable for as long as the listener
     * itself is referenced.
     */
    private final DeviceBindingFragmentV2 fragment;

    private DeviceBindingClickListener(DeviceBindingFragmentV2 fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(DeviceBindingFragmentV2 fragment) {
        return new DeviceBindingClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        this.fragment.onPlusClick(view);
    }
}
