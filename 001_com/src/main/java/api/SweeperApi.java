package api;

import com.qihoo.smarthome.sweeper.entity.AdMainInfoList;
import com.qihoo.smarthome.sweeper.entity.BackupMapList;
import com.qihoo.smarthome.sweeper.entity.InviteCode;
import com.qihoo.smarthome.sweeper.entity.InviteInfoList;
import com.qihoo.smarthome.sweeper.entity.RecentlyCleanListInfo;
import com.qihoo.smarthome.sweeper.entity.SweepRecordList;
import com.qihoo.smarthome.sweeper.entity.SweepRecordStatisticInfo;
import com.qihoo.smarthome.sweeper.entity.LoginResponseBody;
import com.qihoo.smarthome.sweeper.entity.MaterialStatusMap;
import com.qihoo.smarthome.sweeper.entity.ReceivedDeviceData;
import com.qihoo.smarthome.sweeper.entity.SweeperCleanInfo;
import com.qihoo.smarthome.sweeper.entity.SweepStrategyListData;
import com.qihoo.smarthome.sweeper.net.entity.DeviceList;
import com.qihoo.smarthome.sweeper.net.clean.CleanClient;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;
import com.qihoo.smarthome.sweeper.net.entity.Head;

import io.reactivex.Flowable;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The app's cloud calls that the screens make by name, over the main API client (CleanClient).
 */
public class SweeperApi {
    private static SweeperApi instance;

    private final Service service = CleanClient.create(Service.class);

    public static synchronized SweeperApi getInstance() {
        if (instance == null) {
            instance = new SweeperApi();
        }
        return instance;
    }

    /** Registers the signed-in account with the sweeper cloud; the reply holds sid and push key. */
    public Observable<Head<LoginResponseBody>> login(String from, String clientInfo, String phone) {
        return service.login(from, clientInfo, phone);
    }

    /** Accepts a device shared with the user under an invite code. */
    public Observable<Head<ReceivedDeviceData>> acceptByCode(String inviteCode) {
        return service.acceptByCode(inviteCode);
    }

    /** The banner ads of the home screen (the cloud's ad list). */
    public Observable<Head<AdMainInfoList>> fetchAdList(String dummy) {
        return CleanClient.getCleanApi().getAdList(dummy).toObservable();
    }

    /** Accepts a device that another account shared with this one. */
    public Observable<ErrorInfo> acceptShare(String sn) {
        return service.acceptShare(sn);
    }

    /** Drops a device shared with this account from its received list. */
    public Observable<ErrorInfo> deleteShare(String sn) {
        return service.deleteShare(sn);
    }

    /** All devices of the account (the home list keeps the sweepers among them). */
    public Flowable<Head<DeviceList>> getDeviceList() {
        return CleanClient.getCleanApi().getDeviceListFlow();
    }

    /** The consumables' state of each robot, by serial number. */
    public Flowable<Head<MaterialStatusMap>> getMaterialStatus() {
        return CleanClient.getCleanApi().getMaterialStatus();
    }

    /** A setting the cloud keeps for a robot, by key (cleaningStrategy: its timers and quiet hours). */
    public Flowable<Head<SweepStrategyListData>> getSetting(String sn, String key) {
        return CleanClient.getCleanApi().getSweepSetting(sn, key);
    }

    /** The account's cleaning totals (bound robots, area, time, count) for the personal center. */
    public Observable<Head<SweeperCleanInfo>> getSweepInfo(String qid, String sid) {
        return service.getSweepInfo(qid, sid);
    }

    /** Sends a command to the robot through the cloud; the robot reports back under taskId. */
    public Observable<ErrorInfo> sendCommandToDevice(String sn, String infoType, String data, String taskId) {
        return CleanClient.getCleanApi().sendCommandWithTask(sn, infoType, data, taskId);
    }

    /** The invite code under which the robot is shared by QR code. */
    public Observable<Head<InviteCode>> getInviteCode(String sn) {
        return CleanClient.getCleanApi().getInviteCode(sn);
    }

    /** Renames the robot on the cloud (its title in the device list). */
    public Observable<ErrorInfo> renameDevice(String sn, String title) {
        return CleanClient.getCleanApi().updateDeviceTitle(sn, title);
    }

    /** Deletes clean records; ids is one JSON array string of clean ids. */
    public Flowable<ErrorInfo> deleteCleanRecords(String sn, String ids) {
        return CleanClient.getCleanApi().deleteRecords(sn, ids);
    }

    /** Totals of all cleans of the robot (count, area, time). */
    public Observable<Head<SweepRecordStatisticInfo>> getCleanStatistics(String sn) {
        return CleanClient.getCleanApi().getRecordStatistics(sn);
    }

    /** The cleans of the recent days, grouped by the user's time zone (offset in seconds). */
    public Observable<Head<RecentlyCleanListInfo>> getRecentCleanList(String sn, String timeZone) {
        return service.getRecentCleanList(sn, timeZone);
    }

    /** One page of clean records after lastId (empty for the first page). */
    public Observable<Head<SweepRecordList>> getSweepRecords(String sn, String lastId, int pageSize) {
        return CleanClient.getCleanApi().getRecordList(sn, lastId, pageSize);
    }

    /** Sends a command (infoType, JSON data) to the robot through the cloud. */
    public Observable<ErrorInfo> sendCommand(String sn, String infoType, String data) {
        return CleanClient.getCleanApi().sendCommand(sn, infoType, data);
    }

    /** Closes the signed-in user's account on the sweeper cloud. */
    public Flowable<ErrorInfo> cancelAccount() {
        return service.cancelAccount();
    }

    /** Unbinds the robot from the signed-in account. */
    public Observable<ErrorInfo> unbindDevice(String sn) {
        return CleanClient.getCleanApi().unbind(sn);
    }

    /** The invites under which the robot is shared. */
    public Observable<Head<InviteInfoList>> getInviteList(String sn) {
        return CleanClient.getCleanApi().getInviteList(sn);
    }

    /** One page of the maps saved on the cloud, after lastId (empty for the first page). */
    public Flowable<Head<BackupMapList>> getBackupMapList(String sn, String lastId, int pageSize) {
        return CleanClient.getCleanApi().getBackupMapList(sn, lastId, pageSize);
    }

    /** Deletes saved maps; ids is one JSON array string of clean ids. */
    public Flowable<ErrorInfo> deleteMaps(String sn, String ids) {
        return CleanClient.getCleanApi().deleteMaps(sn, ids);
    }

    /** Marks a saved map as a favorite. */
    public Flowable<ErrorInfo> addFavorite(String sn, String cleanId) {
        return CleanClient.getCleanApi().collectRecord(sn, cleanId);
    }

    /** Takes a saved map off the favorites. */
    public Flowable<ErrorInfo> removeFavorite(String sn, String cleanId) {
        return CleanClient.getCleanApi().uncollectRecord(sn, cleanId);
    }

    /** Renames a saved map. */
    public Flowable<ErrorInfo> renameMap(String sn, String cleanId, String mapName) {
        return CleanClient.getCleanApi().updateMapName(sn, cleanId, mapName);
    }

    interface Service {
        @FormUrlEncoded
        @POST("common/user/login")
        Observable<Head<LoginResponseBody>> login(@Field("from") String from,
                                                  @Field("clientInfo") String clientInfo,
                                                  @Field("phone") String phone);

        @FormUrlEncoded
        @POST("clean/record/recentList")
        Observable<Head<RecentlyCleanListInfo>> getRecentCleanList(@Field("sn") String sn,
                                                                 @Field("timeZone") String timeZone);

        @POST("common/user/cancel")
        Flowable<ErrorInfo> cancelAccount();

        @FormUrlEncoded
        @POST("common/share/acceptByCode")
        Observable<Head<ReceivedDeviceData>> acceptByCode(@Field("inviteCode") String inviteCode);

        @FormUrlEncoded
        @POST("clean/record/sweepInfo")
        Observable<Head<SweeperCleanInfo>> getSweepInfo(@Field("qid") String qid, @Field("sid") String sid);

        @FormUrlEncoded
        @POST("common/share/acceptByAccount")
        Observable<ErrorInfo> acceptShare(@Field("sn") String sn);

        @FormUrlEncoded
        @POST("common/share/cancelAccept")
        Observable<ErrorInfo> deleteShare(@Field("sn") String sn);
    }
}
