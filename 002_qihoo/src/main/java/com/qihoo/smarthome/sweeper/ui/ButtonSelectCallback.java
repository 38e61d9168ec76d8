/*
 * Selection listener for ButtonHolder controls that passes each selected holder to the bound
 * MainFragmentV3's onButtonSelected.
 */
package com.qihoo.smarthome.sweeper.ui;

import com.qihoo.smarthome.sweeper.ui.controls.ButtonHolder;

final class ButtonSelectCallback implements ButtonHolder.OnSelectListener {
    private final MainFragmentV3 fragment;

    /**
     * Private, so instances come only from create, typed as the ButtonHolder.OnSelectListener
     * interface.
     */
    private ButtonSelectCallback(MainFragmentV3 mainFragmentV3) {
        this.fragment = mainFragmentV3;
    }

    public static ButtonHolder.OnSelectListener create(MainFragmentV3 mainFragmentV3) {
        return new ButtonSelectCallback(mainFragmentV3);
    }

    @Override
    public void onSelected(ButtonHolder buttonHolder) {
        this.fragment.onButtonSelected(buttonHolder);
    }
}
