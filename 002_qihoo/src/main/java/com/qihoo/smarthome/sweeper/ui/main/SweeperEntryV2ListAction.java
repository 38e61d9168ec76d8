/*
 * Completion action that, when run, passes the list captured at creation to
 * SweeperEntryFragmentV2.saveDeviceSnList. It receives no items itself, so the list must be filled
 * before run is called.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import io.reactivex.functions.Action;

import java.util.List;

final class SweeperEntryV2ListAction implements Action {

    private final List list;

    private SweeperEntryV2ListAction(final List list) {
        this.list = list;
    }

    public static Action create(final List list) {
        return new SweeperEntryV2ListAction(list);
    }

    @Override
    public void run() {
        SweeperEntryFragmentV2.saveDeviceSnList(list);
    }
}
