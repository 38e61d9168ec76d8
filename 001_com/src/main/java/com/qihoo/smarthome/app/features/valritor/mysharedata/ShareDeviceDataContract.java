/*
 * Defines the share-data contract: one interface for cached reads, one for network reads, and the
 * combined methods that a repository built from both of them exposes. The cached methods take no
 * paging arguments, while the remote ones take a device type plus either a start index or a device
 * serial.
 */
package com.qihoo.smarthome.app.features.valritor.mysharedata;

import com.qihoo.smarthome.app.features.valritor.model.MyReceivedModel;
import com.qihoo.smarthome.app.features.valritor.model.MyShareModel;
import com.qihoo.smarthome.app.features.valritor.model.ShareUserModel;

import io.reactivex.Observable;

/**
 * 从本地缓存/远程接口获取分享数据
 */

public interface ShareDeviceDataContract {


    /**
     * Each method returns a previously stored result; the user list is looked up by device serial.
     */
    interface ShareDeviceDataFromLocal {
        public Observable<MyShareModel> getOnePageShareDeviceFromLocal();

        public Observable<MyReceivedModel> getReceiveShareDeviceFromLocal();

        public Observable<ShareUserModel> getShareUserListFromLocal(String deviceSn);
    }

    /**
     * index is the start offset sent with a page request. In the shown implementation, a negative
     * deviceType means no type filter is sent.
     */
    interface ShareDeviceDataFromRemote {
        public Observable<MyShareModel> getShareDeviceFromRemote(int deviceType, int index);

        public Observable<MyReceivedModel> getReceiveShareDeviceFromRemote(int deviceType, int index);

        public Observable<ShareUserModel> getShareUserListFromRemote(int deviceType, String deviceSn);
    }


    public Observable<MyShareModel> getShareDeviceFromRemote(int deviceType, int index);

    /**
     * When getFromRemote is true, the cache is skipped and only the network result comes back.
     * When it is false, the cached page is emitted first and the fresh one after it.
     */
    public Observable<MyShareModel> getOnePageShareDeviceFromLocalAndRemote(boolean getFromRemote);

    public Observable<MyReceivedModel> getOnePageReceivedDeviceFromLocalAndRemote(boolean getFromRemote);


    public Observable<MyReceivedModel> getReceivedDeviceFromRemote(int deviceType, int index);

    public Observable<ShareUserModel> getShareUserListFromLocalAndRemote(int deviceType, String deviceSn);
}
