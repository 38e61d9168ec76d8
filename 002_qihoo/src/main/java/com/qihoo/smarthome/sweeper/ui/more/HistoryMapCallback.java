package com.qihoo.smarthome.sweeper.ui.more;

import com.qihoo.smarthome.sweeper.map.MapListener;

/**
 * Map listener that tells the history map fragment the map view is ready, handled as the first map
 * load.
 */
final class HistoryMapCallback implements MapListener {
    private final HistoryMapFragment fragment;

    private HistoryMapCallback(HistoryMapFragment historyMapFragment) {
        this.fragment = historyMapFragment;
    }

    public static MapListener create(HistoryMapFragment historyMapFragment) {
        return new HistoryMapCallback(historyMapFragment);
    }

    @Override
    public void onMapViewReady() {
        fragment.onFirstMapLoad();
    }
}
