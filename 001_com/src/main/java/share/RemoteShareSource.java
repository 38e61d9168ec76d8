/*
 * Requests share lists through the ShareApi Retrofit service and moves each subscription to the io
 * scheduler.
 */
package share;

import io.reactivex.Observable;

import com.qihoo.smarthome.app.features.valritor.model.MyReceivedModel;
import com.qihoo.smarthome.app.features.valritor.model.MyShareModel;
import com.qihoo.smarthome.app.features.valritor.model.ShareUserModel;

import com.qihoo.smarthome.app.util.net.WebServiceHelper;

import io.reactivex.schedulers.Schedulers;

public class RemoteShareSource {
    // devType is not forwarded; the request always uses device type 0 and a page size of 20
    public Observable<MyReceivedModel> getReceived(int devType, int offset) {
        // offset is sent as the paging start, so with 20 per page, 20 asks for the second page.
        return WebServiceHelper.WebServiceHelperHolder.INSTANCE.getWebservice(ShareApi.class).getAcceptList(0, offset, 20).subscribeOn(Schedulers.io());
    }

    /**
     * Same fixed type and page size as getReceived; only the endpoint and the reply model differ.
     */
    public Observable<MyShareModel> getShared(int devType, int offset) {
        return WebServiceHelper.WebServiceHelperHolder.INSTANCE.getWebservice(ShareApi.class).getDevList(0, offset, 20).subscribeOn(Schedulers.io());
    }

    /**
     * Unlike the two list calls, this one sends devType as given and has no paging.
     */
    public Observable<ShareUserModel> getShareUsers(int devType, String sn) {
        return WebServiceHelper.WebServiceHelperHolder.INSTANCE.getWebservice(ShareApi.class).getInviteList(devType, sn).subscribeOn(Schedulers.io());
    }
}
