/*
 * Loads pages of shared devices from ShareDeviceDataRepo with RxJava and hands each result to the
 * view on the Android main thread. The constructor registers this presenter with the view. It also
 * subscribes to RxBus, so a ShareChangePageEvent for page 0 reloads the first page without forcing
 * a refresh. First-page requests go to a local-and-remote source. Later pages go to a remote
 * source, keyed by the device type and offset the view last received. All subscriptions share one
 * CompositeDisposable, which unsubscribe clears.
 */
package com.qihoo.smarthome.app.features.valritor.mainpage;

import android.content.Context;

import com.qihoo.smarthome.app.features.valritor.model.MyShareModel;
import com.qihoo.smarthome.app.features.valritor.mysharedata.ShareDeviceDataRepo;
import com.qihoo.smarthome.app.log.CLog;
import com.qihoo.smarthome.app.mvp.RxBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public class MyShareDeviceListContractPresenterImpl implements
        MyShareDeviceListContract.MyShareDeviceListContractPresenter {
    private Context mContext;
    private MyShareDeviceListContract.MyShareDeviceListContractView mView;
    /**
     * Holds the RxBus subscription and every load request. clear() in unsubscribe disposes them
     * all but leaves the container usable for new requests.
     */
    private CompositeDisposable mCompositeDisposable;

    public MyShareDeviceListContractPresenterImpl(Context context, MyShareDeviceListContract.MyShareDeviceListContractView view) {
        this.mContext = context;
        this.mView = view;
        // Because the presenter registers itself here, the view obtains it simply by constructing
        // this object, as the fragment does in doMyInit.
        this.mView.setPresenter(this);
        this.mCompositeDisposable = new CompositeDisposable();
        this.mCompositeDisposable.add(RxBus.get().toFlowable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object event) throws Exception {
                        if (event instanceof ShareChangePageEvent) {
                            // Only index 0 triggers a reload, which is the position
                            // MyShareDeviceListFragment holds in ShareTabPagerAdapter.
                            if (((ShareChangePageEvent) event).getCurrentPage() == 0) {
                                getOnePageShareDevice(false);
                            }
                        }
                    }
                }));
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        if (this.mCompositeDisposable != null) {
            this.mCompositeDisposable.clear();
        }
    }

    @Override
    public void getOnePageShareDevice(boolean forceRefresh) {
        // The true flag on observeOn delays errors until items already emitted are delivered.
        // Local data therefore still reaches the view even if a later remote emission fails.
        this.mCompositeDisposable.add(ShareDeviceDataRepo.ShareDeviceDataRepoHolder.INSTANCE.getOnePageShareDeviceFromLocalAndRemote(forceRefresh)
                .observeOn(AndroidSchedulers.mainThread(), true)
                .subscribe(new Consumer<MyShareModel>() {
                               @Override
                               public void accept(MyShareModel data) throws Exception {
                                   // A null result or one where isBingo() is false is reported as
                                   // a failure, and the view then only stops its refresh spinner.
                                   if ((data != null) && (data.isBingo())) {
                                       mView.showFirstPageData(data);
                                   } else {
                                       mView.getDataFailed();
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                CLog.e("zt", e.getMessage());
                                mView.getDataFailed();
                            }
                        })
        );
    }

    @Override
    public void getMorePageShareDevice(int nextDevType, int nextOffset) {
        // Unlike the first page, no local source is consulted and errors are not delayed.
        this.mCompositeDisposable.add(ShareDeviceDataRepo.ShareDeviceDataRepoHolder.INSTANCE.getShareDeviceFromRemote(nextDevType, nextOffset)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<MyShareModel>() {
                                       @Override
                                       public void accept(MyShareModel data) throws Exception {
                                           if (data != null) {
                                               if (data.isBingo()) {
                                                   mView.showMorePageData(data);
                                               } else {
                                                   // Both failure paths end in getMoreFailed, which
                                                   // hides the footer loader and shows the message as a
                                                   // toast.
                                                   mView.getMoreFailed(data.getErrorMsg());
                                               }
                                           }
                                       }
                                   },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable e) throws Exception {
                                        mView.getMoreFailed(e.getMessage());
                                    }
                                })
        );
    }
}
