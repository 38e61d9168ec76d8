package com.qihoo.smarthome.sweeper.ui.main;

import io.reactivex.c.a;

/**
 * Stateless action shared through one instance; when run it opens device selection without any
 * captured state.
 */
final class SweeperEntryV2ResetAction implements a {

    private static final SweeperEntryV2ResetAction INSTANCE =
            new SweeperEntryV2ResetAction();

    private SweeperEntryV2ResetAction() {
    }

    public static a getInstance() {
        return INSTANCE;
    }

    @Override
    public void a() {
        SweeperEntryFragmentV2.openAddDeviceSelect();
    }
}
