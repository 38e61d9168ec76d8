/*
 * Presenter that loads the users a device is shared with from the shared data repository and hands
 * them to the view. It registers itself with the view when built. Each getShareUserList call adds
 * one RxJava subscription to the composite, and unsubscribe clears that composite.
 */
package com.qihoo.smarthome.app.features.valritor.shareuserlist;

import android.content.Context;

import com.qihoo.smarthome.app.features.valritor.model.ShareUserModel;
import com.qihoo.smarthome.app.features.valritor.mysharedata.ShareDeviceDataRepo;
import com.qihoo.smarthome.app.log.CLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public class ShareUserListContractPresenterImpl implements ShareUserListContract.ShareUserListContractPresenter {
    private Context mContext;
    private CompositeDisposable mCompositeDisposable;
    private ShareUserListContract.ShareUserListContractView mView;
    public ShareUserListContractPresenterImpl(Context context, ShareUserListContract.ShareUserListContractView view) {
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
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    @Override
    public void getShareUserList(int dev_type, String sn) {
        mCompositeDisposable.add(ShareDeviceDataRepo.ShareDeviceDataRepoHolder.INSTANCE
                .getShareUserListFromLocalAndRemote(dev_type, sn)
                .observeOn(AndroidSchedulers.mainThread(), true).subscribe(new Consumer<ShareUserModel>() {
                    @Override
                    public void accept(ShareUserModel model) throws Exception {
                        // A null model, or one whose isBingo is false, is dropped without telling
                        // the view, which keeps showing its last list.
                        if (model != null && model.isBingo()) {
                            mView.showShareUserList(model);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are only logged, and the view gets no callback.
                        CLog.e("zt",throwable.getMessage());
                    }
                })
        );
    }
}
