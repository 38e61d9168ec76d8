package com.qihoo.smarthome.sweeper.ui.more;

import io.reactivex.functions.Action;

/**
 * Rx Action bound to one MapListFragment that calls its onLoadFinally each time the action is run,
 * at whatever stage of a stream it is attached to.
 */
final class MapListRefreshAction implements Action {
    private final MapListFragment fragment;

    private MapListRefreshAction(MapListFragment mapListFragment) {
        this.fragment = mapListFragment;
    }

    public static Action create(MapListFragment mapListFragment) {
        return new MapListRefreshAction(mapListFragment);
    }

    @Override
    public void run() {
        fragment.onLoadFinally();
    }
}
