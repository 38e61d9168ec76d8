package share;

import cc.n_2;
import cc.o_2;
import cc.p_2;

import com.qihoo.smarthome.app.features.valritor.model.MyReceivedModel;
import com.qihoo.smarthome.app.features.valritor.model.MyShareModel;
import com.qihoo.smarthome.app.features.valritor.model.ShareUserModel;

import app.storage.SmartHomePrefs;

import lc.a_2;

public class LocalShareSource {
    /**
     * Emits the cached value once on a background scheduler, or errors when nothing is cached.
     */
    public n_2<MyShareModel> getLocalShare() {
        return n_2.i(new p_2<MyShareModel>() {
            @Override
            public void a(o_2<MyShareModel> emitter) {
                MyShareModel sharedDevice = SmartHomePrefs.getSharedDevice();
                if (sharedDevice == null) {
                    // An error rather than an empty stream, so concatenation with a remote source
                    // stops here.
                    emitter.onError(new Throwable("local share device null"));
                } else {
                    emitter.onNext(sharedDevice);
                    emitter.onComplete();
                }
            }
        }).Q(a_2.b());
    }

    public n_2<MyReceivedModel> getLocalReceived() {
        return n_2.i(new p_2<MyReceivedModel>() {
            @Override
            public void a(o_2<MyReceivedModel> emitter) {
                MyReceivedModel receivedDevice = SmartHomePrefs.getReceivedDevice();
                if (receivedDevice == null) {
                    emitter.onError(new Throwable("local received device null"));
                } else {
                    emitter.onNext(receivedDevice);
                    emitter.onComplete();
                }
            }
        }).Q(a_2.b());
    }

    /**
     * Keyed by serial number, so each device has its own cached user list.
     */
    public n_2<ShareUserModel> getLocalShareUsers(String sn) {
        return n_2.i(new p_2<ShareUserModel>() {
            @Override
            public void a(o_2<ShareUserModel> emitter) {
                ShareUserModel shareUserModel = SmartHomePrefs.getShareUserList(sn);
                if (shareUserModel == null) {
                    emitter.onError(new Throwable("local share user list null"));
                } else {
                    emitter.onNext(shareUserModel);
                    emitter.onComplete();
                }
            }
        }).Q(a_2.b());
    }
}
