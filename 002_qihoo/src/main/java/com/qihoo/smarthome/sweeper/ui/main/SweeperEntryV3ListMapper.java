/*
 * Maps each emitted List to whatever the fragment's getSweeperListFromNet returns for it. It holds
 * the fragment, so create builds a separate instance per fragment; an item that is not a List
 * fails the cast.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import java.util.List;

final class SweeperEntryV3ListMapper implements io.reactivex.functions.Function {

    private final SweeperEntryFragmentV3 fragment;

    private SweeperEntryV3ListMapper(final SweeperEntryFragmentV3 fragment) {
        this.fragment = fragment;
    }

    public static io.reactivex.functions.Function create(final SweeperEntryFragmentV3 fragment) {
        return new SweeperEntryV3ListMapper(fragment);
    }

    @Override
    public Object apply(final Object deviceInfos) {
        return fragment.getSweeperListFromNet((List) deviceInfos);
    }
}
