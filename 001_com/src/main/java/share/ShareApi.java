package share;

import cc.n_2;

import com.qihoo.smarthome.app.features.valritor.model.MyReceivedModel;
import com.qihoo.smarthome.app.features.valritor.model.MyShareModel;
import com.qihoo.smarthome.app.features.valritor.model.PhoneShareResult;
import com.qihoo.smarthome.app.features.valritor.model.ShareUserModel;
import com.qihoo.smarthome.app.features.valritor.permissionmanage.NewDeviceWebModel;

import gd.c_2;
import gd.e_2;
import gd.o_2;

/**
 * Form-encoded POST endpoints, each field sent under the name given in its annotation.
 */
public interface ShareApi {
    /**
     * Paged by offset and count; RemoteShareSource always sends count 20.
     */
    @o_2("common/share/getAcceptList")
    @e_2
    n_2<MyReceivedModel> getAcceptList(@c_2("devType") int devType, @c_2("offset") int offset, @c_2("count") int count);

    @o_2("common/share/getDevList")
    @e_2
    n_2<MyShareModel> getDevList(@c_2("devType") int devType, @c_2("offset") int offset, @c_2("count") int count);

    /**
     * Identifies the invite by device serial, family and phone number together.
     */
    @o_2("common/share/cancelInvite")
    @e_2
    n_2<NewDeviceWebModel> cancelInvite(@c_2("devType") int devType, @c_2("inviteType") int inviteType, @c_2("sn") String sn, @c_2("familyQid") String familyQid, @c_2("phoneNum") String phoneNum);

    @o_2("common/share/getInviteList")
    @e_2
    n_2<ShareUserModel> getInviteList(@c_2("devType") int devType, @c_2("sn") String sn);

    /**
     * aclInfo is passed as one opaque string field.
     */
    @o_2("common/share/inviteByPhone")
    @e_2
    n_2<PhoneShareResult> inviteByPhone(@c_2("devType") int devType, @c_2("sn") String sn, @c_2("phoneNum") String phoneNum, @c_2("aclInfo") String aclInfo);
}
