package com.qihoo.smarthome.sweeper.net.ota;

import com.qihoo.smarthome.sweeper.net.entity.OTAInfo;

import io.reactivex.k;

import retrofit2.b.c;
import retrofit2.b.e;
import retrofit2.b.o;

/**
 * 对于更新接口，http请求固定为post方式
 */

public interface OtaApi {

        /**
         * 下载最新的版本信息
         */

    @e
    @o(a="upgrade/getNewVersion")
    k<OTAInfo> getNewVersion( @c(a="projectId") int projectId,
                               @c(a="appId") String appId,
                               @c(a="appType") int appType,
                               @c(a="version") String version,
                               @c(a="versionCode") int version_code,
                               @c(a="deviceId") String deviceId) ;

}
