/*
 * Passes each emitted list to the fragment's saveDeviceList, together with a position that is
 * fixed when the consumer is made. For example, create(fragment, 2) sends every list it receives
 * to saveDeviceList(2, list), so each position needs its own instance.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import java.util.List;

final class SweeperEntryV2PositionConsumer implements io.reactivex.functions.Consumer {

    private final SweeperEntryFragmentV2 fragment;
    private final int                    position;

    private SweeperEntryV2PositionConsumer(
            final SweeperEntryFragmentV2 fragment,
            final int                    position) {
        this.fragment = fragment;
        this.position = position;
    }

    public static io.reactivex.functions.Consumer create(
            final SweeperEntryFragmentV2 fragment,
            final int                    position) {
        return new SweeperEntryV2PositionConsumer(fragment, position);
    }

    @Override
    public void accept(final Object deviceInfoList) {
        fragment.saveDeviceList(position, (List) deviceInfoList);
    }
}
