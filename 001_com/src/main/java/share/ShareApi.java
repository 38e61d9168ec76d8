/*
 * Declares the share endpoints for Retrofit. Each method POSTs its arguments as form-encoded
 * fields named by @Field and returns an RxJava Observable of the parsed reply model.
 */
package share;

import io.reactivex.Observable;

import com.qihoo.smarthome.app.features.valritor.model.MyReceivedModel;
import com.qihoo.smarthome.app.features.valritor.model.MyShareModel;
import com.qihoo.smarthome.app.features.valritor.model.PhoneShareResult;
import com.qihoo.smarthome.app.features.valritor.model.ShareUserModel;
import com.qihoo.smarthome.app.features.valritor.permissionmanage.NewDeviceWebModel;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ShareApi {
    /**
     * offset and count page through the devices shared with the current user.
     */
    @POST("common/share/getAcceptList")
    @FormUrlEncoded
    Observable<MyReceivedModel> getAcceptList(@Field("devType") int devType, @Field("offset") int offset, @Field("count") int count);

    /**
     * Same paging fields as getAcceptList, for the devices the user has shared with others.
     */
    @POST("common/share/getDevList")
    @FormUrlEncoded
    Observable<MyShareModel> getDevList(@Field("devType") int devType, @Field("offset") int offset, @Field("count") int count);

    /**
     * inviteType, familyQid and phoneNum are sent as plain form fields next to the device sn.
     */
    @POST("common/share/cancelInvite")
    @FormUrlEncoded
    Observable<NewDeviceWebModel> cancelInvite(@Field("devType") int devType, @Field("inviteType") int inviteType, @Field("sn") String sn, @Field("familyQid") String familyQid, @Field("phoneNum") String phoneNum);

    @POST("common/share/getInviteList")
    @FormUrlEncoded
    Observable<ShareUserModel> getInviteList(@Field("devType") int devType, @Field("sn") String sn);

    /**
     * aclInfo is sent as a single string field, so any structured permission data must be
     * serialized by the caller.
     */
    @POST("common/share/inviteByPhone")
    @FormUrlEncoded
    Observable<PhoneShareResult> inviteByPhone(@Field("devType") int devType, @Field("sn") String sn, @Field("phoneNum") String phoneNum, @Field("aclInfo") String aclInfo);
}
