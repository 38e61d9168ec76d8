/*
 * Maps each emitted Flowable to whatever the fragment's mergeWithDelay returns for it. The input
 * must be a Flowable, not an Observable, or the cast fails; the mapper holds the fragment, so it
 * is made per fragment.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import io.reactivex.Flowable;

final class SweeperEntryV3ObservableMapper implements io.reactivex.functions.Function {

    private final SweeperEntryFragmentV3 fragment;

    private SweeperEntryV3ObservableMapper(final SweeperEntryFragmentV3 fragment) {
        this.fragment = fragment;
    }

    public static io.reactivex.functions.Function create(final SweeperEntryFragmentV3 fragment) {
        return new SweeperEntryV3ObservableMapper(fragment);
    }

    @Override
    public Object apply(final Object netFlowable) {
        return fragment.mergeWithDelay((Flowable) netFlowable);
    }
}
