/*
 * Declares the cleaning service's endpoints as a Retrofit interface. CleanClient turns it into a
 * proxy, and each method issues one POST when its returned stream is subscribed. Each @Field
 * argument becomes one form pair, with numbers sent as decimal text. Gson parses the reply either
 * into Head<T>, whose data holds a payload, or into a bare ErrorInfo when only the error number
 * and message are read. Observable and Flowable returns differ only in the RxJava type handed to
 * the caller, and one path may appear under both.
 */
package com.qihoo.smarthome.sweeper.net.clean;

import com.qihoo.smarthome.sweeper.entity.AdMainInfoList;
import com.qihoo.smarthome.sweeper.entity.BackupMapList;
import com.qihoo.smarthome.sweeper.entity.ConsumableMaterial;
import com.qihoo.smarthome.sweeper.entity.InviteCode;
import com.qihoo.smarthome.sweeper.entity.InviteInfoList;
import com.qihoo.smarthome.sweeper.entity.MaterialStatusMap;
import com.qihoo.smarthome.sweeper.entity.ModelInfoWrapper;
import com.qihoo.smarthome.sweeper.entity.ShareInfo;
import com.qihoo.smarthome.sweeper.entity.ShareNotice;
import com.qihoo.smarthome.sweeper.entity.SweepRecord;
import com.qihoo.smarthome.sweeper.entity.SweepRecordList;
import com.qihoo.smarthome.sweeper.entity.SweepRecordStatisticInfo;
import com.qihoo.smarthome.sweeper.entity.SweepStrategyListData;
import com.qihoo.smarthome.sweeper.entity.VoicePacketList;
import com.qihoo.smarthome.sweeper.net.entity.BindInfo;
import com.qihoo.smarthome.sweeper.net.entity.DeviceList;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;
import com.qihoo.smarthome.sweeper.net.entity.Head;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface CleanApi {

    /**
     * The path starts with a slash, so Retrofit resolves it from the host root and drops any path
     * segment of the base URL. Paths without a leading slash are appended to the base URL's path
     * instead. With the default base URL both forms reach the same place.
     */
    @FormUrlEncoded
    @POST("/clean/bind/bind") //完成绑定
    Observable<Head<BindInfo>> bind(@Field("ts") String ts, @Field("qid") String qid);

    @FormUrlEncoded
    @POST("clean/bind/unbind") //完成解绑定
    Observable<ErrorInfo> unbind(@Field("sn") String sn);

    /**
     * areaSetting goes out as one opaque string, so any structure inside it is built by the
     * caller. The same holds in setAreaSetting below.
     */
    @FormUrlEncoded
    @POST("clean/record/setAreaAndCleaning") //设置打扫区域并立即打扫
    Flowable<ErrorInfo> setAreaAndCleaning(@Field("sn") String sn, @Field("cleanId") String cleanId, @Field("areaSetting") String areaSetting);

    /**
     * mapId is a long and is sent as its decimal text, so 42 becomes mapId=42.
     */
    @FormUrlEncoded
    @POST("clean/record/setAreaSetting") //设置打扫区域
    Flowable<ErrorInfo> setAreaSetting(@Field("sn") String sn, @Field("cleanId") String cleanId, @Field("mapId") long mapId, @Field("cmd") String cmd, @Field("areaSetting") String areaSetting);

    @FormUrlEncoded
    @POST("clean/record/areaRank") //获取打扫排名
    Flowable<Head<ShareInfo>> getAreaRank(@Field("sn") String sn, @Field("area") int area);

    @FormUrlEncoded
    @POST("clean/record/getOne") //得到某个清扫信息
    Observable<Head<SweepRecord>> getRecord(@Field("sn") String sn, @Field("cleanId") String cleanId);

    @FormUrlEncoded
    @POST("clean/record/getList") //分页得到清扫列表
    Observable<Head<SweepRecordList>> getRecordList(@Field("sn") String sn, @Field("lastId") String lastId, @Field("pageSize") int pageSize);

    /**
     * ids is a single string, so several ids must already be joined by the caller in the form the
     * server reads.
     */
    @FormUrlEncoded
    @POST("clean/record/delByIds") //删除清扫记录
    Flowable<ErrorInfo> deleteRecords(@Field("sn") String sn, @Field("ids") String ids);

    @FormUrlEncoded
    @POST("clean/record/getBackupMapList")
    Flowable<Head<BackupMapList>> getBackupMapList(@Field("sn") String sn, @Field("lastId") String lastMapId, @Field("pageSize") int pageSize);

    @FormUrlEncoded
    @POST("clean/record/delMapByIds") //删除保存的扫地图
    Flowable<ErrorInfo> deleteMaps(@Field("sn") String sn, @Field("ids") String ids);

    @FormUrlEncoded
    @POST("clean/record/updateMapName")//更新地图名
    Flowable<ErrorInfo> updateMapName(@Field("sn") String sn, @Field("cleanId") String cleanId, @Field("mapName") String mapName);

    /**
     * There are no fields and no form annotation, so the POST goes out with an empty body.
     */
    @POST("/common/dev/GetList") //获取所有设备列表
    Observable<Head<DeviceList>> getDevList();

    /**
     * Same path and reply type as getDevList, delivered as a Flowable instead of an Observable.
     */
    @POST("/common/dev/GetList") //获取所有设备列表
    Flowable<Head<DeviceList>> getDeviceListFlow();

    @POST("clean/devuser/getDevList") //得到设备列表
    Observable<Head<DeviceList>> getUserDevList();

    @FormUrlEncoded
    @POST("clean/devuser/updateInfo") //更新设备昵称
    Observable<ErrorInfo> updateDeviceTitle(@Field("sn") String sn, @Field("title") String title);

    @FormUrlEncoded
    @POST("clean/cmd/send") //向设备发送命令
    Observable<ErrorInfo> sendCommand(@Field("sn") String sn, @Field("infoType") String infoType, @Field("data") String data);

    @FormUrlEncoded
    @POST("clean/cmd/send") //向设备发送命令
    Flowable<ErrorInfo> sendCommandFlow(@Field("sn") String sn, @Field("infoType") String infoType, @Field("data") String data);

    /**
     * Same path and fields as sendCommand plus a taskid pair. A null taskid is dropped, which
     * makes the request identical to sendCommand's.
     */
    @FormUrlEncoded
    @POST("clean/cmd/send") //向设备发送命令
    Observable<ErrorInfo> sendCommandWithTask(@Field("sn") String sn, @Field("infoType") String infoType, @Field("data") String data, @Field("taskid") String taskid);

    @FormUrlEncoded
    @POST("common/common/getModelInfo") //得到型号信息
    Observable<Head<ModelInfoWrapper>> getModelInfo(@Field("devType") int devType, @Field("sn") String sn, @Field("hardware") String runModel);

    @FormUrlEncoded
    @POST("clean/record/statis") //得到扫地统计信息
    Observable<Head<SweepRecordStatisticInfo>> getRecordStatistics(@Field("sn") String sn);

    @FormUrlEncoded
    @POST("common/share/getInviteList") //得到共享列表
    Observable<Head<InviteInfoList>> getInviteList(@Field("sn") String sn);

    @FormUrlEncoded
    @POST("common/share/inviteByCode") //通过口令分享
    Observable<Head<InviteCode>> getInviteCode(@Field("sn") String sn);

    @FormUrlEncoded
    @POST("common/share/cancelAccept") //取消分享
    Observable<ErrorInfo> cancelAccept(@Field("sn") String sn);

    /**
     * The request carries no fields, so it names no device in its own body.
     */
    @POST("/clean/dev/getMaterialStatus")//得到耗材状态
        Flowable<Head<MaterialStatusMap>> getMaterialStatus();

    @FormUrlEncoded
    @POST("clean/ad/applist")
    Flowable<Head<AdMainInfoList>> getAdList(@Field("dummy")String dummy);

    @FormUrlEncoded
    @POST("/clean/voice/getList") //我的语音包列表
    Flowable<Head<VoicePacketList>> getVoicePackets(@Field("sn") String sn);

    @FormUrlEncoded
    @POST("clean/record/collect")//收藏清扫记录
    Flowable<ErrorInfo> collectRecord(@Field("sn") String sn, @Field("cleanId") String cleanId);

    @FormUrlEncoded
    @POST("clean/record/unCollect")//取消收藏清扫记录
    Flowable<ErrorInfo> uncollectRecord(@Field("sn") String sn, @Field("cleanId") String cleanId);

    @FormUrlEncoded
    @POST("/clean/activity/shareNotice") //分享活动通知
    Flowable<Head<ShareNotice>> getShareNotice(@Field("model") String model);

    /**
     * Here ErrorInfo sits inside Head, so success is read from the outer Head's error fields, and
     * data holds a second ErrorInfo.
     */
    @FormUrlEncoded
    @POST("clean/activity/share")
    Flowable<Head<ErrorInfo>> shareActivity(@Field("type") int type);

    @FormUrlEncoded
    @POST("/clean/setting/getOne")
    Flowable<Head<SweepStrategyListData>> getSweepSetting(@Field("sn") String sn, @Field("key") String key);

    @FormUrlEncoded
    @POST("/clean/dev/getC60Material")
    Flowable<Head<ConsumableMaterial>> getConsumableMaterial(@Field("sn") String sn);

    @FormUrlEncoded
    @POST("/clean/dev/resetmaterial")
    Flowable<Head<ErrorInfo>> resetMaterial(@Field("sn") String sn, @Field("material") String material);


}
