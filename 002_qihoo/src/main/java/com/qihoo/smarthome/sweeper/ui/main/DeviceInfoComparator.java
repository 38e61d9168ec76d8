/*
 * One shared, stateless comparator that orders DeviceInfo objects by delegating each comparison to
 * the static SweeperEntryFragmentV2.compareByDevType.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import com.qihoo.smarthome.sweeper.net.entity.DeviceInfo;

import java.util.Comparator;

final class DeviceInfoComparator implements Comparator {
    private static final DeviceInfoComparator INSTANCE = new DeviceInfoComparator();

    private DeviceInfoComparator() {
    }

    public static Comparator getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Because the comparator is raw-typed, any element that is not a DeviceInfo fails here
        // with a ClassCastException.
        return SweeperEntryFragmentV2.compareByDevType((DeviceInfo) o1, (DeviceInfo) o2);
    }
}
