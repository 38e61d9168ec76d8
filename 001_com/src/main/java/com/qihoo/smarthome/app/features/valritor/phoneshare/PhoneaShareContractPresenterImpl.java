/*
 * Sends a request to share a device with a phone number and reports success, or an error message,
 * to the view. The constructor registers the presenter with the view. Each request's subscription
 * goes into a composite that unsubscribe clears. The call runs on the io scheduler and its result
 * is handled on the main thread.
 */
package com.qihoo.smarthome.app.features.valritor.phoneshare;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.smarthome.app.features.valritor.model.PhoneShareResult;
import com.qihoo.smarthome.app.features.valritor.mysharedata.MyShareService;
import com.qihoo.smarthome.app.util.net.WebServiceHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PhoneaShareContractPresenterImpl implements PhoneaShareContract.PhoneaShareContractPresenter {

    private PhoneaShareContract.PhoneaShareContractView mView;
    private Context mContext;
    private CompositeDisposable mCompositeDisposable;

    public PhoneaShareContractPresenterImpl(Context context, PhoneaShareContract.PhoneaShareContractView view) {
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
    public void doPhoneShare(String mSn, int mDevType, String phoneNum, String aclInfo) {
        Map<String, String> parmMap = new HashMap<>();
        parmMap.put("sn", mSn);
        parmMap.put("phoneNum", phoneNum);
        parmMap.put("devType", String.valueOf(mDevType));
        // aclInfo is added only when non-empty, so the empty string sent for devices other than
        // type 1 leaves the parameter out. For example, "" or null sends only sn, phoneNum,
        // devType and taskid.
        if (!TextUtils.isEmpty(aclInfo)) {
            parmMap.put("aclInfo", aclInfo);
        }
        // A fresh random UUID per call gives each share attempt its own task id.
        parmMap.put("taskid", UUID.randomUUID().toString());

        Disposable disposable = WebServiceHelper.WebServiceHelperHolder.INSTANCE.getWebservice(MyShareService.class)
                .doShareByPhone(parmMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PhoneShareResult>() {
                    @Override
                    public void accept(PhoneShareResult phoneShareResult) throws Exception {
                        // A reply whose isBingo is false is treated as failure, and its error
                        // message is passed to the view for display.
                        if (phoneShareResult != null && phoneShareResult.isBingo()) {
                            mView.showShareResult(true, "");
                        } else {
                            mView.showShareResult(false, phoneShareResult.getErrorMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network or parsing errors reach the view as the throwable's message,
                        // which it shows in a toast.
                        mView.showShareResult(false, throwable.getMessage());
                    }
                });
        mCompositeDisposable.add(disposable);
    }
}
