/*
 * Declares the Retrofit endpoints for device sharing: listing the devices the user shared, the
 * devices shared to the user and the invited users; accepting, refusing and inviting by phone
 * number; and a device model lookup. Each call returns an RxJava Observable that makes the HTTP
 * request when subscribed. All but getModelInfo send their parameters as a query map appended to
 * the URL while declaring a form-encoded content type. getModelInfo instead sends devType, sn and
 * hardware as form fields in the request body.
 */
package com.qihoo.smarthome.app.features.valritor.mysharedata;

import com.qihoo.smarthome.app.features.base.WebModel;
import com.qihoo.smarthome.app.features.valritor.model.ModelInfoModel;
import com.qihoo.smarthome.app.features.valritor.model.MyReceivedModel;
import com.qihoo.smarthome.app.features.valritor.model.MyShareModel;
import com.qihoo.smarthome.app.features.valritor.model.PhoneShareResult;
import com.qihoo.smarthome.app.features.valritor.model.ShareUserModel;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * ShareDeviceRemoteDataRepo gets its instance from WebServiceHelper's getWebservice and fills the
 * query maps with offset, count, taskid and, depending on the call, devType or sn.
 */
public interface MyShareService {
    //获取我分享的设备
    @Headers("Content-type: application/x-www-form-urlencoded")
    @POST("common/share/getDevList")
    public Observable<MyShareModel> getMyShareDevice(@QueryMap Map<String, String> params);

    //获取我接受的设备
    @Headers("Content-type: application/x-www-form-urlencoded")
    @POST("common/share/getAcceptList")
    public Observable<MyReceivedModel> getMyReceivedDevice(@QueryMap Map<String, String> params);

    //获取邀请的用户列表
    @Headers("Content-type: application/x-www-form-urlencoded")
    @POST("common/share/getInviteList")
    public Observable<ShareUserModel> getShareUserList(@QueryMap Map<String, String> params);

    //接受分享
    @Headers("Content-type: application/x-www-form-urlencoded")
    @POST("common/share/acceptByAccount")
    public Observable<WebModel> receiveShare(@QueryMap Map<String, String> params);

    //通过手机号分享
    @Headers("Content-type: application/x-www-form-urlencoded")
    @POST("common/share/inviteByPhone")
    public Observable<PhoneShareResult> doShareByPhone(@QueryMap Map<String, String> params);

    //获取设备的型号信息
    @FormUrlEncoded
    @POST("common/common/getModelInfo")
    public Observable<ModelInfoModel> getModelInfo(@Field("devType") int devType, @Field("sn") String sn, @Field("hardware") String hardware);

    //取消接受分享
    @Headers("Content-type: application/x-www-form-urlencoded")
    @POST("common/share/cancelAccept")
    public Observable<WebModel> refuseShare(@QueryMap Map<String, String> params);

}
