/*
 * Declares one Retrofit POST to common/share/cancelInvite, sending a form-encoded content type;
 * each map entry goes out as a query parameter and the reply arrives as an RxJava Observable.
 */
package com.qihoo.smarthome.app.features.valritor.permissionmanage;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface NewDeviceShareService {
    @Headers({
            "Content-type: application/x-www-form-urlencoded"
    })
    @POST("common/share/cancelInvite")
    Observable<NewDeviceWebModel> doNewDeviceCancleInvite(@QueryMap Map<String, String> description);

}
