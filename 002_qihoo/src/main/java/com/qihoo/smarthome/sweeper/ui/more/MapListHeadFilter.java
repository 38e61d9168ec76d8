/*
 * Shared, stateless Rx predicate that passes a Head response on only when
 * MapListFragment.isSuccess returns true for it.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import com.qihoo.smarthome.sweeper.net.entity.Head;

import io.reactivex.functions.Predicate;

final class MapListHeadFilter implements Predicate {
    private static final MapListHeadFilter INSTANCE = new MapListHeadFilter();

    private MapListHeadFilter() {
    }

    public static Predicate getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean test(Object head) {
        return MapListFragment.isSuccess((Head) head);
    }
}
