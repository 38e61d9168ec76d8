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
import com.qihoo.smarthome.sweeper.entity.BraroMexList;
import com.qihoo.smarthome.sweeper.net.entity.BindInfo;
import com.qihoo.smarthome.sweeper.net.entity.DeviceList;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;
import com.qihoo.smarthome.sweeper.net.entity.Head;

import io.reactivex.d_2;
import io.reactivex.k;

import retrofit2.b.c;
import retrofit2.b.e;
import retrofit2.b.o;

public interface CleanApi {

    /**
     * The leading slash makes this path absolute from the host root, while paths without a slash
     * are resolved against the base URL's path.
     */
    @e
    @o(a = "/clean/bind/bind") //完成绑定
    k<Head<BindInfo>> bind(@c(a = "ts") String ts, @c(a = "qid") String qid);

    @e
    @o(a = "clean/bind/unbind") //完成解绑定
    k<ErrorInfo> unbind(@c(a = "sn") String sn);

    @e
    @o(a = "clean/record/setAreaAndCleaning") //设置打扫区域并立即打扫
    d_2<ErrorInfo> setAreaAndCleaning(@c(a = "sn") String sn, @c(a = "cleanId") String cleanId, @c(a = "areaSetting") String areaSetting);

    @e
    @o(a = "clean/record/setAreaSetting") //设置打扫区域
    d_2<ErrorInfo> setAreaSetting(@c(a = "sn") String sn, @c(a = "cleanId") String cleanId, @c(a = "mapId") long mapId, @c(a = "cmd") String cmd, @c(a = "areaSetting") String areaSetting);

    /**
     * Only the area is sent for ranking; how the server computes the rank is not shown here.
     */
    @e
    @o(a = "clean/record/areaRank") //获取打扫排名
    d_2<Head<ShareInfo>> getAreaRank(@c(a = "sn") String sn, @c(a = "area") int area);

    @e
    @o(a = "clean/record/getOne") //得到某个清扫信息
    k<Head<SweepRecord>> getRecord(@c(a = "sn") String sn, @c(a = "cleanId") String cleanId);

    /**
     * Cursor paging: lastId is the last record already seen, and pageSize limits how many come
     * back.
     */
    @e
    @o(a = "clean/record/getList") //分页得到清扫列表
    k<Head<SweepRecordList>> getRecordList(@c(a = "sn") String sn, @c(a = "lastId") String lastId, @c(a = "pageSize") int pageSize);

    /**
     * ids is one string, so callers must join several ids into the single form field.
     */
    @e
    @o(a = "clean/record/delByIds") //删除清扫记录
    d_2<ErrorInfo> deleteRecords(@c(a = "sn") String sn, @c(a = "ids") String ids);

    /**
     * Same cursor paging as getRecordList. The Java name lastMapId is sent as the form field
     * lastId.
     */
    @e
    @o(a = "clean/record/getBackupMapList")
    d_2<Head<BackupMapList>> getBackupMapList(@c(a = "sn") String sn, @c(a = "lastId") String lastMapId, @c(a = "pageSize") int pageSize);

    @e
    @o(a = "clean/record/delMapByIds") //删除保存的扫地图
    d_2<ErrorInfo> deleteMaps(@c(a = "sn") String sn, @c(a = "ids") String ids);

    @e
    @o(a = "clean/record/updateMapName")//更新地图名
    d_2<ErrorInfo> updateMapName(@c(a = "sn") String sn, @c(a = "cleanId") String cleanId, @c(a = "mapName") String mapName);

    /**
     * getDevList and getDeviceListFlow post to the same path and differ only in their reactive
     * return type.
     */
    @o(a = "/common/dev/GetList") //获取所有设备列表
    k<Head<DeviceList>> getDevList();

    @o(a = "/common/dev/GetList") //获取所有设备列表
    d_2<Head<DeviceList>> getDeviceListFlow();

    @o(a = "clean/devuser/getDevList") //得到设备列表
    k<Head<DeviceList>> getUserDevList();

    @e
    @o(a = "clean/devuser/updateInfo") //更新设备昵称
    k<ErrorInfo> updateDeviceTitle(@c(a = "sn") String sn, @c(a = "title") String title);

    /**
     * sendCommand, sendCommandFlow and sendCommandWithTask all post to clean/cmd/send. Only
     * sendCommandWithTask adds the taskid field.
     */
    @e
    @o(a = "clean/cmd/send") //向设备发送命令
    k<ErrorInfo> sendCommand(@c(a = "sn") String sn, @c(a = "infoType") String infoType, @c(a = "data") String data);

    @e
    @o(a = "clean/cmd/send") //向设备发送命令
    d_2<ErrorInfo> sendCommandFlow(@c(a = "sn") String sn, @c(a = "infoType") String infoType, @c(a = "data") String data);

    @e
    @o(a = "clean/cmd/send") //向设备发送命令
    k<ErrorInfo> sendCommandWithTask(@c(a = "sn") String sn, @c(a = "infoType") String infoType, @c(a = "data") String data, @c(a = "taskid") String taskid);

    /**
     * The Java parameter runModel is sent as the form field hardware.
     */
    @e
    @o(a = "common/common/getModelInfo") //得到型号信息
    k<Head<ModelInfoWrapper>> getModelInfo(@c(a = "devType") int devType, @c(a = "sn") String sn, @c(a = "hardware") String runModel);

    @e
    @o(a = "clean/record/statis") //得到扫地统计信息
    k<Head<SweepRecordStatisticInfo>> getRecordStatistics(@c(a = "sn") String sn);

    @e
    @o(a = "common/share/getInviteList") //得到共享列表
    k<Head<InviteInfoList>> getInviteList(@c(a = "sn") String sn);

    @e
    @o(a = "common/share/inviteByCode") //通过口令分享
    k<Head<InviteCode>> getInviteCode(@c(a = "sn") String sn);

    @e
    @o(a = "common/share/cancelAccept") //取消分享
    k<ErrorInfo> cancelAccept(@c(a = "sn") String sn);

    /**
     * No sn field is sent; the request relies only on what the client's interceptors add.
     */
    @o(a = "/clean/dev/getMaterialStatus")//得到耗材状态
        d_2<Head<MaterialStatusMap>> getMaterialStatus();

    /**
     * The dummy field is sent as given; the shown code gives it no other use.
     */
    @e
    @o(a = "clean/ad/applist")
    d_2<Head<AdMainInfoList>> getAdList(@c(a = "dummy")String d);

    @e
    @o(a = "/clean/voice/getList") //我的语音包列表
    d_2<Head<BraroMexList>> getVoicePackets(@c(a = "sn") String sn);

    @e
    @o(a = "clean/record/collect")//收藏清扫记录
    d_2<ErrorInfo> collectRecord(@c(a = "sn") String sn, @c(a = "cleanId") String cleanId);

    @e
    @o(a = "clean/record/unCollect")//取消收藏清扫记录
    d_2<ErrorInfo> uncollectRecord(@c(a = "sn") String sn, @c(a = "cleanId") String cleanId);

    @e
    @o(a = "/clean/activity/shareNotice") //分享活动通知
    d_2<Head<ShareNotice>> getShareNotice(@c(a = "model") String model);

    /**
     * The payload type is itself an ErrorInfo, nested inside the Head error fields.
     */
    @e
    @o(a = "clean/activity/share")
    d_2<Head<ErrorInfo>> shareActivity(@c(a = "type") int type);

    @e
    @o(a = "/clean/setting/getOne")
    d_2<Head<SweepStrategyListData>> getSweepSetting(@c(a = "sn") String sn, @c(a ="key") String key);

    @e
    @o(a = "/clean/dev/getC60Material")
    d_2<Head<ConsumableMaterial>> getConsumableMaterial(@c(a = "sn") String sn);

    @e
    @o(a = "/clean/dev/resetmaterial")
    d_2<Head<ErrorInfo>> resetMaterial(@c(a = "sn") String sn, @c(a ="material") String material);


}
