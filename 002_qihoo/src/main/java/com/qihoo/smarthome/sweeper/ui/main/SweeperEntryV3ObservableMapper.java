package com.qihoo.smarthome.sweeper.ui.main;

import io.reactivex.d_2;

/**
 * Mapper bound to one fragment; each incoming stream is passed with that fragment to be merged
 * with a delay.
 */
final class SweeperEntryV3ObservableMapper implements io.reactivex.c.h {

    private final SweeperEntryFragmentV3 fragment;

    private SweeperEntryV3ObservableMapper(final SweeperEntryFragmentV3 fragment) {
        this.fragment = fragment;
    }

    public static io.reactivex.c.h create(final SweeperEntryFragmentV3 fragment) {
        return new SweeperEntryV3ObservableMapper(fragment);
    }

    @Override
    public Object apply(final Object object) {
        return SweeperEntryFragmentV3.mergeWithDelay(fragment, (d_2) object);
    }
}
