package com.qihoo.smarthome.sweeper.map;

/**
 * Told by the map view when the map has been laid out in the view for the first time.
 */
public interface MapListener {
    void onMapViewReady();
}
