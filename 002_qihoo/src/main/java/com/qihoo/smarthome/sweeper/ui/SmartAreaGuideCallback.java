/*
 * Confirm listener for the smart area guide dialog that calls the bound MainFragmentV3's
 * onSmartAreaGuideConfirmed on each confirmation.
 */
package com.qihoo.smarthome.sweeper.ui;

import com.qihoo.smarthome.sweeper.ui.dialog.SmartAreaGuideDialogFragment;

final class SmartAreaGuideCallback implements SmartAreaGuideDialogFragment.OnConfirmListener {
    private final MainFragmentV3 fragment;

    private SmartAreaGuideCallback(MainFragmentV3 mainFragmentV3) {
        this.fragment = mainFragmentV3;
    }

    public static SmartAreaGuideDialogFragment.OnConfirmListener create(MainFragmentV3 mainFragmentV3) {
        return new SmartAreaGuideCallback(mainFragmentV3);
    }

    @Override
    public void onConfirm() {
        this.fragment.onSmartAreaGuideConfirmed();
    }
}
