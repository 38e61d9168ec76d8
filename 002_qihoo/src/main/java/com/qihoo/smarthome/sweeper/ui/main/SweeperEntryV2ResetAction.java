/*
 * Action that calls the static SweeperEntryFragmentV2.openAddDeviceSelect each time it runs. It
 * holds no state, so one shared instance is used.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import io.reactivex.functions.Action;

final class SweeperEntryV2ResetAction implements Action {

    private static final SweeperEntryV2ResetAction INSTANCE =
            new SweeperEntryV2ResetAction();

    private SweeperEntryV2ResetAction() {
    }

    public static Action getInstance() {
        return INSTANCE;
    }

    @Override
    public void run() {
        SweeperEntryFragmentV2.openAddDeviceSelect();
    }
}
