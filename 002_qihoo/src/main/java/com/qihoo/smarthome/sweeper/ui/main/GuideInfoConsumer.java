/*
 * RxJava Consumer that casts each received object to GudieInfo and passes it to the fragment's
 * addGuideInfo. It also passes a List set at creation, so every item this consumer receives goes
 * to that same list instance.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import com.qihoo.smarthome.sweeper.entity.GudieInfo;

import java.util.List;

final class GuideInfoConsumer implements io.reactivex.functions.Consumer {
    private final SweeperEntryFragmentV3 fragment;
    private final List list;

    private GuideInfoConsumer(final SweeperEntryFragmentV3 fragment, final List list) {
        this.fragment = fragment;
        this.list = list;
    }

    public static io.reactivex.functions.Consumer create(final SweeperEntryFragmentV3 fragment, final List list) {
        return new GuideInfoConsumer(fragment, list);
    }

    @Override
    public void accept(final Object guideInfo) {
        fragment.addGuideInfo(list, (GudieInfo) guideInfo);
    }
}
