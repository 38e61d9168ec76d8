/*
 * Selection listener for ButtonHolder controls that passes each selected holder to the bound
 * MainFragmentV3's onOptionSelected.
 */
package com.qihoo.smarthome.sweeper.ui;

import com.qihoo.smarthome.sweeper.ui.controls.ButtonHolder;

final class OptionSelectCallback implements ButtonHolder.OnSelectListener {
    private final MainFragmentV3 fragment;

    /**
     * Private, so instances come only from create, typed as OnSelectListener.
     */
    private OptionSelectCallback(MainFragmentV3 mainFragmentV3) {
        this.fragment = mainFragmentV3;
    }

    public static ButtonHolder.OnSelectListener create(MainFragmentV3 mainFragmentV3) {
        return new OptionSelectCallback(mainFragmentV3);
    }

    @Override
    public void onSelected(ButtonHolder buttonHolder) {
        this.fragment.onOptionSelected(buttonHolder);
    }
}
