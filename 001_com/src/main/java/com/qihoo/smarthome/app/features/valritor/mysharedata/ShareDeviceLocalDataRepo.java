/*
 * Reads the last stored share lists from AppPreferences and exposes each one as an Observable.
 * Every method waits until subscription to do the read, runs it on the RxJava io scheduler, emits
 * the stored model and then completes. When nothing is stored, it signals an error instead, which
 * ShareDeviceDataRepo's concatenation delays until the network result has been delivered.
 */
package com.qihoo.smarthome.app.features.valritor.mysharedata;

import com.qihoo.smarthome.app.features.valritor.model.MyReceivedModel;
import com.qihoo.smarthome.app.features.valritor.model.MyShareModel;
import com.qihoo.smarthome.app.features.valritor.model.ShareUserModel;
import com.qihoo.smarthome.app.util.AppPreferences;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

public class ShareDeviceLocalDataRepo implements ShareDeviceDataContract.ShareDeviceDataFromLocal {

    @Override
    public Observable<MyShareModel> getOnePageShareDeviceFromLocal() {
        return Observable.create(new ObservableOnSubscribe<MyShareModel>() {
            @Override
            public void subscribe(ObservableEmitter<MyShareModel> e) throws Exception {
                // A null model means nothing has been stored yet, and the error ends the stream
                // without emitting any item.
                MyShareModel model = AppPreferences.getShareDevice();
                if (model == null)
                    e.onError(new Throwable("local share device null"));
                else {
                    e.onNext(model);
                    e.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<MyReceivedModel> getReceiveShareDeviceFromLocal() {
        return Observable.create(new ObservableOnSubscribe<MyReceivedModel>() {
            @Override
            public void subscribe(ObservableEmitter<MyReceivedModel> e) throws Exception {
                // Works the same way as the shared-device read, but uses the stored
                // received-device list.
                MyReceivedModel model = AppPreferences.getReceivedDevice();
                if (model == null)
                    e.onError(new Throwable("local received device null"));
                else {
                    e.onNext(model);
                    e.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ShareUserModel> getShareUserListFromLocal(final String deviceSn) {
        return Observable.create(new ObservableOnSubscribe<ShareUserModel>() {
            @Override
            public void subscribe(ObservableEmitter<ShareUserModel> e) throws Exception {
                // Looks up the list stored under this deviceSn, which is the same serial
                // ShareDeviceDataRepo passes to setShareUserList.
                ShareUserModel model = AppPreferences.getShareUserList(deviceSn);
                if (model == null)
                    e.onError(new Throwable("local share user list null"));
                else {
                    e.onNext(model);
                    e.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io());
    }
}
