package sweeper;

import com.qihoo.smarthome.sweeper.entity.MapInfo;
import com.qihoo.smarthome.sweeper.entity.PathInfo;
import com.qihoo.smarthome.sweeper.entity.SweepAreaList;
import com.qihoo.smarthome.sweeper.entity.BraroMexResponse;
import com.qihoo.smarthome.sweeper.entity.WifiInfoBeanList;

/**
 * Events from a sweeper device session: connection state, progress, map and path data, Wi-Fi and
 * device information, and settings changes. Each change callback receives the old value followed
 * by the new one.
 */
public interface SweeperCallback {
    void onConnecting();

    void onConnected();

    void onBraroMex(BraroMexResponse braroMexResponse);

    void onStart2();

    void onProgress2(int progress);

    void onSsidChanged(String oldValue, String newValue);

    void onStopped();

    void onNameChanged(String oldValue, String newValue);

    void onPathInfo(PathInfo pathInfo);

    void onFinish2();

    void onRefresh();

    void onPasswordChanged(String oldValue, String newValue);

    void onReset();

    void animateOut();

    void onAccountChanged(String oldValue, String newValue);

    /**
     * The showLoading flag tells the receiver whether to show a loading state while the map is
     * applied.
     */
    void onMapInfo(MapInfo mapInfo, boolean showLoading);

    void onDeviceInfo(String willInfo, String errorInfo, String wifiName);

    void onWifiList(WifiInfoBeanList wifiInfoBeanList);

    void onMapLoaded(MapInfo mapInfo);

    void onError();

    void onComplete();

    void onAreaList(SweepAreaList sweepAreaList);

    void onTaskInfo(String errorInfo, int bptom, String willInfo, String wifiName);
}
