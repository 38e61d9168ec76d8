/*
 * Presenter for the share type screen that keeps the context and view and attaches itself to the
 * view as soon as it is built, so the view never needs it passed in separately. Its subscribe does
 * nothing, and unsubscribe clears any RxJava subscriptions held in its composite.
 */
package com.qihoo.smarthome.app.features.valritor.sharetypeselect;

import android.content.Context;

import io.reactivex.disposables.CompositeDisposable;

public class ShareSelectTypeContractPresenterImpl implements ShareSelectTypeContract.ShareSelectTypeContractPresenter {
    private ShareSelectTypeContract.ShareSelectTypeContractView mView;
    private Context mContext;
    private CompositeDisposable mCompositeDisposable;
    public ShareSelectTypeContractPresenterImpl(Context context, ShareSelectTypeContract.ShareSelectTypeContractView view) {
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


}
