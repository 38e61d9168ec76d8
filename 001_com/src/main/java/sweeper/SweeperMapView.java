package sweeper;

import android.content.Context;
import android.graphics.Rect;

import com.qihoo.smarthome.sweeper.map.MapManager;

/**
 * Host of the sweeper map. It exposes the map manager and its context, and receives map readiness,
 * the call to fit a first or new map in the view, and the drawn area.
 */
public interface SweeperMapView {
    MapManager getMapView();

    void onMapReady();

    void onMapCenter();

    Context getContext();

    void setMapRect(Rect rect);
}
