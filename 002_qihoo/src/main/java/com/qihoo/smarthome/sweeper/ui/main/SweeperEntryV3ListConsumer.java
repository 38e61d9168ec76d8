/*
 * Consumer bound to one SweeperEntryFragmentV3 that casts each emitted item to a raw List and
 * hands it to showSweepers. An item that is not a List fails with ClassCastException.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import java.util.List;

final class SweeperEntryV3ListConsumer implements io.reactivex.functions.Consumer {

    private final SweeperEntryFragmentV3 fragment;

    private SweeperEntryV3ListConsumer(final SweeperEntryFragmentV3 fragment) {
        this.fragment = fragment;
    }

    public static io.reactivex.functions.Consumer create(final SweeperEntryFragmentV3 fragment) {
        return new SweeperEntryV3ListConsumer(fragment);
    }

    @Override
    public void accept(final Object sweepers) {
        fragment.showSweepers((List) sweepers);
    }
}
