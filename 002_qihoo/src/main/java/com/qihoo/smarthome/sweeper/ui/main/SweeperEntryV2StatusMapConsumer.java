/*
 * Consumer bound to one SweeperEntryFragmentV2 that casts each emitted item to a raw Map and
 * passes it to the fragment's checkMaterialStatus. Because it holds the fragment, a new instance
 * is created per fragment instead of sharing a singleton.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import java.util.Map;

final class SweeperEntryV2StatusMapConsumer implements io.reactivex.functions.Consumer {

    private final SweeperEntryFragmentV2 fragment;

    private SweeperEntryV2StatusMapConsumer(final SweeperEntryFragmentV2 fragment) {
        this.fragment = fragment;
    }

    public static io.reactivex.functions.Consumer create(final SweeperEntryFragmentV2 fragment) {
        return new SweeperEntryV2StatusMapConsumer(fragment);
    }

    @Override
    public void accept(final Object materialStatusMap) {
        fragment.checkMaterialStatus((Map) materialStatusMap);
    }
}
