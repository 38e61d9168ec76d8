/*
 * Builds request parameters for the share endpoints and hands them to the MyShareService proxy
 * obtained from WebServiceHelper. Each method creates a new parameter map, adds a random taskid,
 * and returns the Retrofit Observable set to subscribe on the io scheduler. As a result, the
 * request starts only when subscribed and runs off the caller's thread.
 */
package com.qihoo.smarthome.app.features.valritor.mysharedata;

import com.qihoo.smarthome.app.features.valritor.model.MyReceivedModel;
import com.qihoo.smarthome.app.features.valritor.model.MyShareModel;
import com.qihoo.smarthome.app.features.valritor.model.ShareUserModel;
import com.qihoo.smarthome.app.util.net.WebServiceHelper;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ShareDeviceRemoteDataRepo implements ShareDeviceDataContract.ShareDeviceDataFromRemote {


    @Override
    public Observable<MyShareModel> getShareDeviceFromRemote(int deviceType, int index) {
        Map<String, String> params = new HashMap<>();
        // 类型小于0时不按设备类型过滤
        if (deviceType >= 0) {
            params.put("devType", String.valueOf(deviceType));
        }
        // index is sent unchanged as offset.
        params.put("offset", String.valueOf(index));
        // The page size is fixed at 20 items per request.
        params.put("count", String.valueOf(20));
        // A new random UUID is made for each request, so separate calls do not share a taskid.
        params.put("taskid", UUID.randomUUID().toString());
        return WebServiceHelper.WebServiceHelperHolder.INSTANCE.
                getWebservice(MyShareService.class).
                getMyShareDevice(params).
                subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<MyReceivedModel> getReceiveShareDeviceFromRemote(int deviceType, int index) {
        Map<String, String> params = new HashMap<>();
        // Same rule as the shared-device list: a negative type such as -1 leaves devType out of
        // the request.
        if (deviceType >= 0) {
            params.put("devType", String.valueOf(deviceType));
        }
        params.put("offset", String.valueOf(index));
        params.put("count", String.valueOf(20));
        params.put("taskid", UUID.randomUUID().toString());
        return WebServiceHelper.WebServiceHelperHolder.INSTANCE.
                getWebservice(MyShareService.class).
                getMyReceivedDevice(params).
                subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ShareUserModel> getShareUserListFromRemote(int deviceType, String deviceSn) {
        Map<String, String> params = new HashMap<>();
        // Unlike the list calls, devType is always sent here, even when negative, and no offset or
        // count is added.
        params.put("devType", String.valueOf(deviceType));
        params.put("sn", deviceSn);
        params.put("taskid", UUID.randomUUID().toString());
        return WebServiceHelper.WebServiceHelperHolder.INSTANCE.
                getWebservice(MyShareService.class).
                getShareUserList(params).
                subscribeOn(Schedulers.io());
    }
}
