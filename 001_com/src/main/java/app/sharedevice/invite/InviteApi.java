/*
 * Retrofit interface that posts the invite-code parameters to common/share/getCodeInfo with a
 * form-urlencoded content-type header and emits the reply as an RxJava Observable.
 */
package app.sharedevice.invite;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import com.qihoo.smarthome.app.features.valritor.newdevicesharehandle.InviteInfoResult;

import java.util.Map;

public interface InviteApi {
    @Headers("Content-type: application/x-www-form-urlencoded")
    @POST("common/share/getCodeInfo")
    Observable<InviteInfoResult> getInviteInfo(@Body Map<String, String> params);
}
