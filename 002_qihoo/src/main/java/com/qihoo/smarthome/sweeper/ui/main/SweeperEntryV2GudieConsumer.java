/*
 * Receives GudieInfo items and passes each one to the fragment's addGuideImage, together with a
 * list that is fixed when the consumer is created. Every item from the stream is therefore handled
 * against that same list object.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import com.qihoo.smarthome.sweeper.entity.GudieInfo;

import java.util.List;

final class SweeperEntryV2GudieConsumer implements io.reactivex.functions.Consumer {

    private final SweeperEntryFragmentV2 fragment;
    /**
     * The reference passed to create is stored as it is, and every accept call passes this same
     * object.
     */
    private final List list;

    private SweeperEntryV2GudieConsumer(
            final SweeperEntryFragmentV2 fragment,
            final List list) {
        this.fragment = fragment;
        this.list     = list;
    }

    public static io.reactivex.functions.Consumer create(
            final SweeperEntryFragmentV2 fragment,
            final List                   list) {
        return new SweeperEntryV2GudieConsumer(fragment, list);
    }

    @Override
    public void accept(final Object guideInfo) {
        fragment.addGuideImage(list, (GudieInfo) guideInfo);
    }
}
