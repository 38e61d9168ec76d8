package share;

import cc.n_2;

import com.qihoo.smarthome.app.features.valritor.model.MyReceivedModel;
import com.qihoo.smarthome.app.features.valritor.model.MyShareModel;
import com.qihoo.smarthome.app.features.valritor.model.ShareUserModel;

import api.SweeperApi;

import lc.a_2;

public class RemoteShareSource {
    // devType is not forwarded; the request always uses device type 0 and a page size of 20
    public n_2<MyReceivedModel> getReceived(int devType, int offset) {
        return SweeperApi.create(ShareApi.class).getAcceptList(0, offset, 20).Q(a_2.b());
    }

    public n_2<MyShareModel> getShared(int devType, int offset) {
        return SweeperApi.create(ShareApi.class).getDevList(0, offset, 20).Q(a_2.b());
    }

    /**
     * Unlike the other two, devType is forwarded unchanged.
     */
    public n_2<ShareUserModel> getShareUsers(int devType, String sn) {
        return SweeperApi.create(ShareApi.class).getInviteList(devType, sn).Q(a_2.b());
    }
}
