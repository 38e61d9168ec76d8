package com.qihoo.smarthome.sweeper.ui.more;

import org.reactivestreams.Publisher;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;

/**
 * Flowable transformer tied to one MapListFragment; applied with compose, it hands the upstream
 * Flowable to the fragment's processFlowable and returns the Publisher that method builds, so the
 * operator chain lives in the fragment.
 */
final class MapListFlowMapper implements FlowableTransformer {
    private final MapListFragment fragment;

    private MapListFlowMapper(MapListFragment mapListFragment) {
        this.fragment = mapListFragment;
    }

    public static FlowableTransformer create(MapListFragment mapListFragment) {
        return new MapListFlowMapper(mapListFragment);
    }

    @Override
    public Publisher apply(Flowable upstream) {
        return fragment.processFlowable(upstream);
    }
}
