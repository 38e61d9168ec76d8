package app.sharedevice.invite;

import reactive.DelayedTimer;
import http.Body;
import http.Headers;
import http.POST;

import com.qihoo.smarthome.app.features.valritor.newdevicesharehandle.InviteInfoResult;

import java.util.Map;

public interface InviteApi {
    /**
     * The request body is sent as a form-encoded map.
     */
    @Headers("Content-type: application/x-www-form-urlencoded")
    @POST("common/share/getCodeInfo")
    DelayedTimer<InviteInfoResult> getInviteInfo(@Body Map<String, String> params);
}
