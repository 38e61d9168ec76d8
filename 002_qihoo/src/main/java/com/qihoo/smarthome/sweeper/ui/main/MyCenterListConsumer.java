/*
 * Delivers each list it receives to addH5EntryItems on the captured MyCenterEntryFragment. The
 * cast is to a raw List, so element types are not checked until the fragment uses the elements.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import java.util.List;

final class MyCenterListConsumer implements io.reactivex.functions.Consumer {
    private final MyCenterEntryFragment fragment;

    private MyCenterListConsumer(MyCenterEntryFragment myCenterEntryFragment) {
        this.fragment = myCenterEntryFragment;
    }

    public static io.reactivex.functions.Consumer create(MyCenterEntryFragment fragment) {
        return new MyCenterListConsumer(fragment);
    }

    @Override
    public void accept(Object h5EntryInfos) {
        fragment.addH5EntryItems((List) h5EntryInfos);
    }
}
