/*
 * Gives dialog fragments a do-nothing version of every SweeperCallback event, covering robot
 * status, map, path, Wi-Fi and command events. A subclass overrides only the events it needs, and
 * the rest are ignored.
 */
package app.sharecurrent;

import com.qihoo.smarthome.sweeper.common.BaseDialogFragment;
import com.qihoo.smarthome.sweeper.entity.MapInfo;
import com.qihoo.smarthome.sweeper.entity.PathInfo;
import com.qihoo.smarthome.sweeper.entity.SweepAreaList;
import com.qihoo.smarthome.sweeper.entity.VoicePacketResponse;
import com.qihoo.smarthome.sweeper.entity.WifiInfoBeanList;

import sweeper.SweeperCallback;

/**
 * The class is not abstract, so it can also be used directly as a dialog that ignores all sweeper
 * events.
 */
public class SweepDialogCallbackFragment extends BaseDialogFragment
        implements SweeperCallback {
    @Override
    public void onBatteryUseChanged() {

    }

    @Override
    public void onSweepModeChanged() {

    }

    @Override
    public void onVoicePacket(VoicePacketResponse packetResponse) {

    }

    @Override
    public void onSweepInfoChanged() {

    }

    @Override
    public void onPathTypeChanged(int pathType) {

    }

    /**
     * The command callbacks carry the command name and a task id, and sent, answered, timed-out
     * and failed commands each have their own method.
     */
    @Override
    public void onCommandSent(String cmd, String taskId) {

    }

    @Override
    public void onWentOffline() {

    }

    @Override
    public void onCommandTimeout(String cmd, String taskId) {

    }

    @Override
    public void onPathInfo(PathInfo pathInfo) {

    }

    @Override
    public void onOnlineStatusChanged() {

    }

    @Override
    public void onSweeperTitleChanged() {

    }

    @Override
    public void onBlockSweepTagsChanged(String leftTag, String rightTag) {

    }

    @Override
    public void onSweepStatusChanged() {

    }

    @Override
    public void onSweeperPosChanged() {

    }

    @Override
    public void onRobotReport(String cmd, String data) {

    }

    /**
     * Receives map info and a flag named isAccountMatch, and both are discarded here.
     */
    @Override
    public void onNewCarpetOrCliff(MapInfo mapInfo, boolean isAccountMatch) {

    }

    @Override
    public void onCommandAnswered(String cmd, String data, String taskId) {

    }

    @Override
    public void onWifiList(WifiInfoBeanList wifiList) {

    }

    @Override
    public void onMapLoaded(MapInfo mapInfo) {

    }

    @Override
    public void onSweeperError() {

    }

    @Override
    public void onSweepAnimStatusChanged() {

    }

    @Override
    public void onAreaList(SweepAreaList areaList) {

    }

    /**
     * A failure also carries a numeric code and a message, both ignored by default.
     */
    @Override
    public void onCommandFailed(
            String cmd,
            int code,
            String msg,
            String taskId) {

    }
}
