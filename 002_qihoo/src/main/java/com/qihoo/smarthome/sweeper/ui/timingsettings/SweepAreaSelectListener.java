/*
 * Sends a ButtonHolder toggle to the sweep-area fragment's add-button handler, along with the
 * holder that fired it.
 */
package com.qihoo.smarthome.sweeper.ui.timingsettings;

import com.qihoo.smarthome.sweeper.ui.controls.ButtonHolder;

final class SweepAreaSelectListener implements ButtonHolder.OnToggleListener {
    private final SelectSweepAreaFragment fragment;

    private SweepAreaSelectListener(SelectSweepAreaFragment selectSweepAreaFragment) {
        this.fragment = selectSweepAreaFragment;
    }

    public static ButtonHolder.OnToggleListener create(SelectSweepAreaFragment selectSweepAreaFragment) {
        return new SweepAreaSelectListener(selectSweepAreaFragment);
    }

    @Override
    public void onToggled(ButtonHolder buttonHolder, boolean checked) {
        // checked is the holder's new toggle state, so the handler runs for both checking and
        // unchecking.
        this.fragment.onAddButtonClick(buttonHolder, checked);
    }
}
