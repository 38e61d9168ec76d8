/*
 * Sends a cancel-invite request for a shared device and hands the outcome back to the view as a
 * single boolean. The constructor registers the presenter with the view through setPresenter, so
 * the view must already exist when it is built. Each request's subscription goes into a composite,
 * so unsubscribe can drop every pending reply at once. The network call runs on the io scheduler
 * and the result is delivered on the Android main thread, where the view can update its widgets.
 */
package com.qihoo.smarthome.app.features.valritor.permissionmanage;

import android.content.Context;

import com.qihoo.smarthome.app.util.net.WebServiceHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ShageManageContractPresenterImpl implements ShageManageContract.ShageManageContractPresenter {
    private ShageManageContract.ShageManageContractView mView;
    private Context mContext;
    /**
     * Holds every in-flight request so unsubscribe can clear them together; clear disposes them
     * but leaves the composite usable for later requests.
     */
    private CompositeDisposable mCompositeDisposable;

    public ShageManageContractPresenterImpl(Context context, ShageManageContract.ShageManageContractView view) {
        mContext = context;
        mView = view;
        mView.setPresenter(this);
        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
        if (mCompositeDisposable != null)
            mCompositeDisposable.clear();

    }

    @Override
    public void doNewDeviceCancleShare(String mSn, int mDevType, String familyQid, String phoneNum) {
        Map<String, String> parmaMap = new HashMap<>();
        parmaMap.put("sn", mSn);
        parmaMap.put("devType", String.valueOf(mDevType));
        parmaMap.put("familyQid", familyQid);
        // inviteType is always sent as the fixed string "2", whatever the device type.
        parmaMap.put("inviteType", String.valueOf(2));
        parmaMap.put("phoneNum", phoneNum);
        // A fresh random UUID is made on each call, so two taps send two different task ids.
        parmaMap.put("taskid", UUID.randomUUID().toString());

        Disposable disposable = WebServiceHelper.WebServiceHelperHolder.INSTANCE.getWebservice(NewDeviceShareService.class)
                .doNewDeviceCancleInvite(parmaMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<NewDeviceWebModel>() {
                    @Override
                    public void accept(NewDeviceWebModel model) throws Exception {
                        // A null model, or one whose isBingo is false, counts as failure just like
                        // a thrown error below, so the view only ever sees true or false.
                        if (model != null && model.isBingo()) {
                            mView.showCancleResult(true);

                        } else {
                            mView.showCancleResult(false);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.showCancleResult(false);
                    }
                });
        mCompositeDisposable.add(disposable);

    }

}
