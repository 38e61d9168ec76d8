/*
 * Mode menu listener that forwards each selected mode value, as received, to the bound
 * MainFragmentV3's onModeSelected.
 */
package com.qihoo.smarthome.sweeper.ui;

import com.qihoo.smarthome.sweeper.ui.controls.SweepModeMenu;

final class IntSelectCallback implements SweepModeMenu.OnModeChangeListener {
    private final MainFragmentV3 fragment;

    /**
     * Private, so create is the only way to obtain an instance.
     */
    private IntSelectCallback(MainFragmentV3 mainFragmentV3) {
        this.fragment = mainFragmentV3;
    }

    public static SweepModeMenu.OnModeChangeListener create(MainFragmentV3 mainFragmentV3) {
        return new IntSelectCallback(mainFragmentV3);
    }

    @Override
    public void onModeSelected(int i) {
        this.fragment.onModeSelected(i);
    }
}
