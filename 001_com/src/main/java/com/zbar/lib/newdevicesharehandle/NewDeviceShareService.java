/*
 * Retrofit interface for the two share-code endpoints. Each method posts its map as URL query
 * parameters with a form content type, then emits one parsed reply: the lookup info or the outcome
 * of accepting.
 */
package com.zbar.lib.newdevicesharehandle;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * 攻城狮接入扫一扫，分享设备的接口  -获取分享code密钥
 */
public interface NewDeviceShareService {
    @Headers("Content-type: application/x-www-form-urlencoded")
    @POST("common/share/getCodeInfo")
    Observable<InviteInfoResult> getInviteInfo(@QueryMap Map<String, String> maps);

    @Headers("Content-type: application/x-www-form-urlencoded")
    @POST("common/share/acceptByCode")
    Observable<QrAcceptResult> doAcceptByCode(@QueryMap Map<String, String> maps);
}
