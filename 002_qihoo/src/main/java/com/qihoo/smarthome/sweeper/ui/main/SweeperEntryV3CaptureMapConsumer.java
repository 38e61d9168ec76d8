/*
 * Consumer bound to one SweeperEntryFragmentV3 that casts each emitted item to a raw Map and
 * passes it to handleMaterialStatuses. It keeps a fragment reference, so it is created per
 * fragment rather than shared.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import java.util.Map;

final class SweeperEntryV3CaptureMapConsumer implements io.reactivex.functions.Consumer {

    private final SweeperEntryFragmentV3 fragment;

    private SweeperEntryV3CaptureMapConsumer(final SweeperEntryFragmentV3 fragment) {
        this.fragment = fragment;
    }

    public static io.reactivex.functions.Consumer create(final SweeperEntryFragmentV3 fragment) {
        return new SweeperEntryV3CaptureMapConsumer(fragment);
    }

    @Override
    public void accept(final Object materialStatusMap) {
        fragment.handleMaterialStatuses((Map) materialStatusMap);
    }
}
