/*
 * Combines the cached and network share sources into a single process-wide repository. The
 * remote-only methods pass straight through to ShareDeviceRemoteDataRepo. The LocalAndRemote
 * methods emit the cached model first and the network model second, and they write each successful
 * network result back to AppPreferences so the next cached read returns it. For the shared and
 * received lists, only the first page (offset 0) with no device-type filter (-1) is cached.
 */
package com.qihoo.smarthome.app.features.valritor.mysharedata;

import com.qihoo.smarthome.app.features.valritor.model.MyReceivedModel;
import com.qihoo.smarthome.app.features.valritor.model.MyShareModel;
import com.qihoo.smarthome.app.features.valritor.model.ShareUserModel;
import com.qihoo.smarthome.app.util.AppPreferences;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

public class ShareDeviceDataRepo implements ShareDeviceDataContract {

    /**
     * Both sources are created together with the repository and live as long as the singleton
     * does.
     */
    private ShareDeviceRemoteDataRepo mRmoteDataRepo = new ShareDeviceRemoteDataRepo();
    private ShareDeviceLocalDataRepo mLocalDataRepo = new ShareDeviceLocalDataRepo();


    /**
     * Holder idiom: INSTANCE is built when the holder class is first touched, and the private
     * constructor stops other code from creating another repository.
     */
    public static class ShareDeviceDataRepoHolder {
        public static ShareDeviceDataRepo INSTANCE = new ShareDeviceDataRepo();
    }

    private ShareDeviceDataRepo() {

    }

    @Override
    public Observable<MyShareModel> getShareDeviceFromRemote(int deviceType, int index) {
        return mRmoteDataRepo.getShareDeviceFromRemote(deviceType, index);
    }

    @Override
    public Observable<MyShareModel> getOnePageShareDeviceFromLocalAndRemote(boolean getFromRemote) {
        if (getFromRemote) {
            // -1 leaves out the devType parameter and 0 asks for the first page, which is the same
            // page the cache holds.
            return mRmoteDataRepo.getShareDeviceFromRemote(-1, 0);
        }

        // concatArrayDelayError subscribes to the remote source only after the local one ends. It
        // holds back a local error (no cached model) until the remote one finishes, so an empty
        // cache still delivers the network result before the error reaches the subscriber.
        return Observable.concatArrayDelayError(
                mLocalDataRepo.getOnePageShareDeviceFromLocal(),
                mRmoteDataRepo.getShareDeviceFromRemote(-1, 0)
                        .doOnNext(new Consumer<MyShareModel>() {
                            @Override
                            public void accept(MyShareModel myShareModel) throws Exception {
                                // Only a result that reports success through isBingo overwrites
                                // the cache, so a failed response never replaces cached data.
                                if (myShareModel != null && myShareModel.isBingo())
                                    AppPreferences.setMyShareDevice(myShareModel);
                            }
                        })
        );
    }

    @Override
    public Observable<MyReceivedModel> getOnePageReceivedDeviceFromLocalAndRemote(boolean getFromRemote) {
        if (getFromRemote) {
            return mRmoteDataRepo.getReceiveShareDeviceFromRemote(-1, 0);
        }

        return Observable.concatArrayDelayError(
                mLocalDataRepo.getReceiveShareDeviceFromLocal(),
                mRmoteDataRepo.getReceiveShareDeviceFromRemote(-1, 0)
                        .doOnNext(new Consumer<MyReceivedModel>() {
                            @Override
                            public void accept(MyReceivedModel myReceivedModel) throws Exception {
                                if (myReceivedModel != null && myReceivedModel.isBingo())
                                    AppPreferences.setMyReceivedDevice(myReceivedModel);
                            }
                        })
        );
    }

    @Override
    public Observable<MyReceivedModel> getReceivedDeviceFromRemote(int deviceType, int index) {
        return mRmoteDataRepo.getReceiveShareDeviceFromRemote(deviceType, index);
    }

    @Override
    public Observable<ShareUserModel> getShareUserListFromLocalAndRemote(int deviceType, final String deviceSn) {
        // Unlike the two list methods, this one has no remote-only switch and always tries the
        // cache first. The cache entry is stored per device serial.
        return Observable.concatArrayDelayError(
                mLocalDataRepo.getShareUserListFromLocal(deviceSn),
                mRmoteDataRepo.getShareUserListFromRemote(deviceType, deviceSn)
                        .doOnNext(new Consumer<ShareUserModel>() {
                            @Override
                            public void accept(ShareUserModel shareUserModel) throws Exception {
                                // This also requires data and data.list to be non-null, so a
                                // success response without a list leaves the cached user list
                                // unchanged.
                                if (shareUserModel != null && shareUserModel.isBingo() && shareUserModel.data != null && shareUserModel.data.list != null)
                                    AppPreferences.setShareUserList(shareUserModel, deviceSn);
                            }
                        })
        );
    }
}
