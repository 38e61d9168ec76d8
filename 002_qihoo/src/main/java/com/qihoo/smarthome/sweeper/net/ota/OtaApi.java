package com.qihoo.smarthome.sweeper.net.ota;

import com.qihoo.smarthome.sweeper.net.entity.OTAInfo;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 对于更新接口，http请求固定为post方式
 */

public interface OtaApi {

        /**
         * 下载最新的版本信息
         */

    @FormUrlEncoded
    @POST("upgrade/getNewVersion")
    Observable<OTAInfo> getNewVersion( @Field("projectId") int projectId,
                               @Field("appId") String appId,
                               @Field("appType") int appType,
                               @Field("version") String version,
                               @Field("versionCode") int version_code,
                               @Field("deviceId") String deviceId) ;

}
