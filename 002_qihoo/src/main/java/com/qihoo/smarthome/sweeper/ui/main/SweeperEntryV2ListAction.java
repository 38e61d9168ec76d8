package com.qihoo.smarthome.sweeper.ui.main;

import io.reactivex.c.a;

import java.util.List;

/**
 * Action holding the list given at creation; when run it persists exactly that list, not a later
 * one.
 */
final class SweeperEntryV2ListAction implements a {

    private final List list;

    private SweeperEntryV2ListAction(final List list) {
        this.list = list;
    }

    public static a create(final List list) {
        return new SweeperEntryV2ListAction(list);
    }

    @Override
    public void a() {
        SweeperEntryFragmentV2.persistDeviceList(list);
    }
}
