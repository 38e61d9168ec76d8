package com.qihoo.smarthome.sweeper.mapview;

import android.content.Context;
import android.graphics.Rect;

import com.qihoo.smarthome.sweeper.map.MapManager;

/**
 * Implemented by the view that owns a MapPresenter; the presenter calls it back on the main thread
 * after map data is processed.
 */
public interface MapHost {
    Context getContext();

    /**
     * A null rect asks for a full redraw; otherwise only the given area is refreshed.
     */
    void refreshRegion(Rect areaToRefresh);

    MapManager getRenderer();

    void onFirstMapLoad();

    /**
     * Called for each map until the first one not from cache has loaded, and whenever the map id
     * or clean id changes, so the host fits the map in the view again.
     */
    void onMapCenter();
}
