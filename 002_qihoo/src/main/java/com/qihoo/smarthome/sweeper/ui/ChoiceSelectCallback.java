/*
 * Selection listener for ButtonHolder controls that passes each selected holder to the bound
 * MainFragmentV3's onChoiceSelected.
 */
package com.qihoo.smarthome.sweeper.ui;

import com.qihoo.smarthome.sweeper.ui.controls.ButtonHolder;

final class ChoiceSelectCallback implements ButtonHolder.OnSelectListener {
    private final MainFragmentV3 fragment;

    /**
     * Private, so create is the only way to obtain an instance.
     */
    private ChoiceSelectCallback(MainFragmentV3 mainFragmentV3) {
        this.fragment = mainFragmentV3;
    }

    public static ButtonHolder.OnSelectListener create(MainFragmentV3 mainFragmentV3) {
        return new ChoiceSelectCallback(mainFragmentV3);
    }

    @Override
    public void onSelected(ButtonHolder buttonHolder) {
        this.fragment.onChoiceSelected(buttonHolder);
    }
}
