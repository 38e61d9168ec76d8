package app.sharecurrent;

import com.qihoo.smarthome.sweeper.common.BaseDialogFragment;
import com.qihoo.smarthome.sweeper.entity.MapInfo;
import com.qihoo.smarthome.sweeper.entity.PathInfo;
import com.qihoo.smarthome.sweeper.entity.SweepAreaList;
import com.qihoo.smarthome.sweeper.entity.BraroMexResponse;
import com.qihoo.smarthome.sweeper.entity.WifiInfoBeanList;

import sweeper.SweeperCallback;

/**
 * Dialog base that implements every SweeperCallback method as an empty body. Subclasses override
 * only the events they care about; any event they skip is silently ignored.
 */
public class SweepDialogCallbackFragment extends BaseDialogFragment
        implements SweeperCallback {
    @Override
    public void onConnecting() {

    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onBraroMex(BraroMexResponse packetResponse) {

    }

    @Override
    public void onStart2() {

    }

    @Override
    public void onProgress2(int progress) {

    }

    @Override
    public void onSsidChanged(String oldSsid, String newSsid) {

    }

    @Override
    public void onStopped() {

    }

    @Override
    public void onNameChanged(String oldName, String newName) {

    }

    @Override
    public void onPathInfo(PathInfo pathInfo) {

    }

    @Override
    public void onFinish2() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onPasswordChanged(String username, String password) {

    }

    @Override
    public void onReset() {

    }

    @Override
    public void animateOut() {

    }

    @Override
    public void onAccountChanged(String oldAccount, String newAccount) {

    }

    @Override
    public void onMapInfo(MapInfo mapInfo, boolean isAccountMatch) {

    }

    @Override
    public void onDeviceInfo(String ssid, String deviceToken, String bindKey) {

    }

    @Override
    public void onWifiList(WifiInfoBeanList wifiList) {

    }

    @Override
    public void onMapLoaded(MapInfo mapInfo) {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onAreaList(SweepAreaList areaList) {

    }

    /**
     * Also empty; a subclass that needs these task values must override it.
     */
    @Override
    public void onTaskInfo(
            String x,
            int cleanRate,
            String s,
            String cleanPreference) {

    }
}
