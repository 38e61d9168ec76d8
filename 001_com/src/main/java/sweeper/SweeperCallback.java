package sweeper;

import com.qihoo.smarthome.sweeper.entity.MapInfo;
import com.qihoo.smarthome.sweeper.entity.PathInfo;
import com.qihoo.smarthome.sweeper.entity.SweepAreaList;
import com.qihoo.smarthome.sweeper.entity.VoicePacketResponse;
import com.qihoo.smarthome.sweeper.entity.WifiInfoBeanList;

/**
 * Events from a sweeper device session, as SweeperPresenter hands them on: the fate of each
 * command (sent, timed out, failed, answered, each with its infotype and task id), the robot's own
 * reports, and the state, map, path, area, Wi-Fi and voice packet data they carry.
 */
public interface SweeperCallback {
    void onBatteryUseChanged();

    void onSweepModeChanged();

    void onVoicePacket(VoicePacketResponse voicePacketResponse);

    void onSweepInfoChanged();

    void onPathTypeChanged(int pathType);

    void onCommandSent(String cmd, String taskId);

    void onWentOffline();

    void onCommandTimeout(String cmd, String taskId);

    void onPathInfo(PathInfo pathInfo);

    void onOnlineStatusChanged();

    void onSweeperTitleChanged();

    void onBlockSweepTagsChanged(String leftTag, String rightTag);

    void onSweepStatusChanged();

    void onSweeperPosChanged();

    void onRobotReport(String cmd, String data);

    /**
     * The showLoading flag tells the receiver whether to show a loading state while the map is
     * applied.
     */
    void onNewCarpetOrCliff(MapInfo mapInfo, boolean showLoading);

    void onCommandAnswered(String cmd, String data, String taskId);

    void onWifiList(WifiInfoBeanList wifiInfoBeanList);

    void onMapLoaded(MapInfo mapInfo);

    void onSweeperError();

    void onSweepAnimStatusChanged();

    void onAreaList(SweepAreaList sweepAreaList);

    void onCommandFailed(String cmd, int code, String msg, String taskId);
}
