/*
 * Exposes three cached share records from SmartHomePrefs as cold Observables that run on the
 * RxJava io scheduler. Each subscription reads the store once. A stored value is emitted and the
 * stream then completes; a missing value ends the stream with an error instead. ShareRepository
 * places these ahead of its network requests.
 */
package share;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.qihoo.smarthome.app.features.valritor.model.MyReceivedModel;
import com.qihoo.smarthome.app.features.valritor.model.MyShareModel;
import com.qihoo.smarthome.app.features.valritor.model.ShareUserModel;

import app.storage.SmartHomePrefs;

import io.reactivex.schedulers.Schedulers;

public class LocalShareSource {
    public Observable<MyShareModel> getLocalShare() {
        // The preferences are read when a subscriber attaches, not when this method is called, so
        // each subscription sees the current cached value.
        return Observable.create(new ObservableOnSubscribe<MyShareModel>() {
            @Override
            public void subscribe(ObservableEmitter<MyShareModel> emitter) {
                MyShareModel sharedDevice = SmartHomePrefs.getSharedDevice();
                if (sharedDevice == null) {
                    // A missing value becomes an error instead of an empty completion, so a
                    // subscriber gets either one value then completion or an error.
                    emitter.onError(new Throwable("local share device null"));
                } else {
                    emitter.onNext(sharedDevice);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    public Observable<MyReceivedModel> getLocalReceived() {
        return Observable.create(new ObservableOnSubscribe<MyReceivedModel>() {
            @Override
            public void subscribe(ObservableEmitter<MyReceivedModel> emitter) {
                MyReceivedModel receivedDevice = SmartHomePrefs.getReceivedDevice();
                if (receivedDevice == null) {
                    emitter.onError(new Throwable("local received device null"));
                } else {
                    emitter.onNext(receivedDevice);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * The sn value selects which device's cached share-user list is read.
     */
    public Observable<ShareUserModel> getLocalShareUsers(String sn) {
        return Observable.create(new ObservableOnSubscribe<ShareUserModel>() {
            @Override
            public void subscribe(ObservableEmitter<ShareUserModel> emitter) {
                ShareUserModel shareUserModel = SmartHomePrefs.getShareUserList(sn);
                if (shareUserModel == null) {
                    emitter.onError(new Throwable("local share user list null"));
                } else {
                    emitter.onNext(shareUserModel);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io());
    }
}
