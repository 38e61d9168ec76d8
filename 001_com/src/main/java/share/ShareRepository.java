/*
 * Serves share data by combining the local cache and the remote sources. When forceRefresh is
 * false, each list is the cached read followed by the network request, and accepted network
 * replies are written back to SmartHomePrefs. When it is true, only the network is queried and
 * nothing is stored. The fetch methods pass type and offset straight to the remote calls.
 */
package share;

import io.reactivex.Observable;

import com.qihoo.smarthome.app.features.valritor.model.MyReceivedModel;
import com.qihoo.smarthome.app.features.valritor.model.MyShareModel;
import com.qihoo.smarthome.app.features.valritor.model.ShareUserModel;

import app.storage.SmartHomePrefs;

import io.reactivex.functions.Consumer;

public class ShareRepository {
    /**
     * Private, so instances come only from Holder.
     */
    private ShareRepository() {

    }

    public static class Holder {
        /**
         * Created when Holder is first loaded; the field is public and not final.
         */
        public static ShareRepository instance = new ShareRepository();
    }

    private RemoteShareSource remoteSource = new RemoteShareSource();
    private LocalShareSource localSource = new LocalShareSource();

    public Observable<MyReceivedModel> getReceivedList(boolean forceRefresh) {
        if (forceRefresh) {
            // The -1 type is not sent, because getReceived always requests type 0; offset 0 asks
            // for the first page.
            return remoteSource.getReceived(-1, 0);
        } else {
            // concat subscribes to the network request only after the local read has completed.
            return Observable.concat(localSource.getLocalReceived(), remoteSource.getReceived(-1, 0).doOnNext(new Consumer<MyReceivedModel>() {
                @Override
                public void accept(MyReceivedModel myReceivedModel) {
                    // Only replies for which isBingo holds are saved, so other replies do not
                    // overwrite the cache.
                    if (myReceivedModel != null && myReceivedModel.isBingo()) {
                        SmartHomePrefs.setReceivedDevice(myReceivedModel);
                    }
                }
            }));
        }
    }

    public Observable<MyShareModel> getSharedList(boolean forceRefresh) {
        if (forceRefresh) {
            return remoteSource.getShared(-1, 0);
        } else {
            // Same cache-then-network order as getReceivedList, storing through setSharedDevice.
            return Observable.concat(localSource.getLocalShare(), remoteSource.getShared(-1, 0).doOnNext(new Consumer<MyShareModel>() {
                @Override
                public void accept(MyShareModel myShareModel) {
                    if (myShareModel != null && myShareModel.isBingo()) {
                        SmartHomePrefs.setSharedDevice(myShareModel);
                    }
                }
            }));
        }
    }

    /**
     * Has no force-refresh option, so it always reads the cache first; here devType is forwarded
     * to the request.
     */
    public Observable<ShareUserModel> getShareUserList(int devType, String sn) {
        return Observable.concat(localSource.getLocalShareUsers(sn), remoteSource.getShareUsers(devType, sn).doOnNext(new Consumer<ShareUserModel>() {
            @Override
            public void accept(ShareUserModel shareUserModel) {
                // Also requires data.list, so replies without a list never replace the cached list
                // for this sn.
                if (shareUserModel != null && shareUserModel.isBingo() && shareUserModel.data != null && shareUserModel.data.list != null) {
                    SmartHomePrefs.setShareUserList(shareUserModel, sn);
                }
            }
        }));
    }

    /**
     * Never reads or writes the cache, even when offset is 0.
     */
    public Observable<MyReceivedModel> fetchReceived(int devType, int offset) {
        return remoteSource.getReceived(devType, offset);
    }

    public Observable<MyShareModel> fetchShared(int devType, int offset) {
        return remoteSource.getShared(devType, offset);
    }
}
