package com.qihoo.smarthome.sweeper.ui.timingsettings;

import com.qihoo.smarthome.sweeper.ui.controls.ButtonHolder;

/**
 * Toggle listener that hands the button holder and its new checked state to the sweep-area
 * fragment.
 */
final /* synthetic */ class SweepAreaSelectListener implements ButtonHolder.OnToggleListener {
    private final SelectSweepAreaFragment arg$1;

    private SweepAreaSelectListener(SelectSweepAreaFragment selectSweepAreaFragment) {
        this.arg$1 = selectSweepAreaFragment;
    }

    public static ButtonHolder.OnToggleListener create(SelectSweepAreaFragment selectSweepAreaFragment) {
        return new SweepAreaSelectListener(selectSweepAreaFragment);
    }

    @Override // com.qihoo.smarthome.sweeper.ui.controls.ButtonHolder.OnToggleListener
    public void onToggled(ButtonHolder buttonHolder, boolean checked) {
        this.arg$1.onAddButtonClick(buttonHolder, checked);
    }
}
