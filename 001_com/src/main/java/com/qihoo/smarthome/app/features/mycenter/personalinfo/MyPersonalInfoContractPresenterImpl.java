/*
 * Presenter for the personal-info view. It registers itself with the view when constructed and
 * owns a disposable container that unsubscribe clears.
 */
package com.qihoo.smarthome.app.features.mycenter.personalinfo;

import io.reactivex.disposables.CompositeDisposable;

public class MyPersonalInfoContractPresenterImpl implements MyPersonalInfoContract.MyPersonalInfoContractPresenter {

    private MyPersonalInfoContract.MyPersonalInfoContractView mView;
    private CompositeDisposable mCompositeDisposable;

    public MyPersonalInfoContractPresenterImpl(MyPersonalInfoContract.MyPersonalInfoContractView mView) {
        this.mView = mView;

        // The view holds this presenter as soon as the constructor runs, and the fragment later
        // calls unsubscribe from onDestroyView.
        this.mView.setPresenter(this);
        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        if (mCompositeDisposable != null) {
            // clear disposes the held subscriptions but leaves the container usable, unlike
            // dispose.
            mCompositeDisposable.clear();
        }
    }
}
