/*
 * RxJava Consumer tied to one SweeperEntryFragmentV3. It casts each received object to a raw Map
 * and passes it to that fragment's handleMaterialStatuses instance method.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import java.util.Map;

final class EntryMapConsumerWrapper implements io.reactivex.functions.Consumer {
    private final SweeperEntryFragmentV3 fragment;

    private EntryMapConsumerWrapper(final SweeperEntryFragmentV3 fragment) {
        this.fragment = fragment;
    }

    public static io.reactivex.functions.Consumer create(final SweeperEntryFragmentV3 fragment) {
        return new EntryMapConsumerWrapper(fragment);
    }

    @Override
    public void accept(final Object materialStatusMap) {
        fragment.handleMaterialStatuses((Map) materialStatusMap);
    }
}
