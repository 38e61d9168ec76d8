/*
 * Drives the received-shares list: it loads the first page from the share repository and fetches
 * later pages with a device-type and offset cursor. It also sends accept or refuse requests to the
 * share web service and reports every outcome to the view on the main thread. The constructor
 * binds itself to the view and listens on the app event bus, so switching to tab 1 or an incoming
 * share push reloads the first page. The bus listener and every request subscription go into one
 * CompositeDisposable, so unsubscribe stops pending requests and bus reloads together.
 */
package com.qihoo.smarthome.app.features.valritor.mainpage.myreceived;

import android.content.Context;

import com.qihoo.smarthome.app.features.base.WebModel;
import com.qihoo.smarthome.app.features.valritor.mainpage.ShareChangePageEvent;
import com.qihoo.smarthome.app.features.valritor.model.MyReceivedModel;
import com.qihoo.smarthome.app.features.valritor.mysharedata.MyShareService;
import com.qihoo.smarthome.app.features.valritor.mysharedata.ShareDeviceDataRepo;
import com.qihoo.smarthome.app.log.CLog;
import com.qihoo.smarthome.app.mvp.RxBus;
import com.qihoo.smarthome.app.push.pushevent.ReceivedDeviceShareEvent;
import com.qihoo.smarthome.app.util.net.WebServiceHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MyReceivedContractPresenterImpl implements MyReceivedContract.MyReceivedContractPresenter {
    private Context mContext;
    private MyReceivedContract.MyReceivedContractView mView;
    /**
     * Created once in the constructor and shared by the bus listener and all request
     * subscriptions; unsubscribe empties it.
     */
    private CompositeDisposable mCompositeDisposable;

    public MyReceivedContractPresenterImpl(Context context, MyReceivedContract.MyReceivedContractView view) {
        mContext = context;
        mView = view;
        // setPresenter hands this instance to the view, which is how the fragment gets its
        // mPresenter even though the constructor result is discarded.
        mView.setPresenter(this);

        mCompositeDisposable = new CompositeDisposable();
        // Bus events are observed on the main thread, so the handlers can start requests and touch
        // the view without switching threads.
        mCompositeDisposable.add(RxBus.get().toFlowable().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (o instanceof ShareChangePageEvent) {
                            if (((ShareChangePageEvent) o).getCurrentPage() == 1) { // 用户切换到我的接受tab时，获取我收到的乐分享设备
                                getFirstPageReceivedDevice(false);
                            }
                        } else if (o instanceof ReceivedDeviceShareEvent) {
                            getFirstPageReceivedDevice(false); //收到分享设备调整消息
                        }
                    }
                }));
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // clear disposes the current subscriptions but leaves the container usable, so later
        // requests still run; subscribe is empty, so the bus listener is not added again
        // afterwards.
        if (mCompositeDisposable != null)
            mCompositeDisposable.clear();
    }

    @Override
    public void getFirstPageReceivedDevice(boolean onlyRemote) {
        // onlyRemote is passed to the repository unchanged; the fragment passes true for
        // pull-to-refresh and after a refusal, and false on resume and for bus events.
        mCompositeDisposable.add(ShareDeviceDataRepo.ShareDeviceDataRepoHolder.INSTANCE.getOnePageReceivedDeviceFromLocalAndRemote(onlyRemote)
                .observeOn(AndroidSchedulers.mainThread(), true)
                .subscribe(new Consumer<MyReceivedModel>() {
                    @Override
                    public void accept(MyReceivedModel myReceivedModel) throws Exception {
                        // A null model and one whose isBingo is false count as failure; the view
                        // then only stops its refresh spinner and keeps the current rows.
                        if (myReceivedModel == null || !myReceivedModel.isBingo()) {
                            mView.showGetDataFailed();
                        } else {
                            mView.showFirstPageMyReceivedDevice(myReceivedModel);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A thrown error is logged and then handled exactly like a failed model.
                        CLog.e("zt", throwable.getMessage());
                        mView.showGetDataFailed();
                    }
                }));
    }

    @Override
    public void getMorePageReceivedDevice(int nextDevType, int nextOffset) {
        // Later pages come from the remote source only, using the nextDevType and nextOffset the
        // view kept from the previous response.
        mCompositeDisposable.add(ShareDeviceDataRepo.ShareDeviceDataRepoHolder.INSTANCE.getReceivedDeviceFromRemote(nextDevType, nextOffset)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<MyReceivedModel>() {
                    @Override
                    public void accept(MyReceivedModel myReceivedModel) throws Exception {
                        if (myReceivedModel != null) {
                            // A model with isBingo false passes its own error message on, so the
                            // server's text is what the user sees.
                            if (!myReceivedModel.isBingo()) {
                                mView.getMoreDataFailed(myReceivedModel.getErrorMsg());
                            } else {
                                mView.showMorePageMyReceivedDevice(myReceivedModel);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The throwable's message becomes the toast text shown by the view.
                        mView.getMoreDataFailed(throwable.getMessage());
                    }
                }));
    }

    @Override
    public void doRefuseShare(final String sn, int devType) {
        // The refuse and accept requests build the same map: devType as a string, the sn, and a
        // fresh random UUID as taskid, so every request carries its own id.
        Map<String, String> params = new HashMap<>();
        params.put("devType", String.valueOf(devType));
        params.put("sn", sn);
        params.put("taskid", UUID.randomUUID().toString());
        // The network call runs on the io scheduler and its result is handled on the main thread;
        // sn is captured final so each callback names the device it was for.
        mCompositeDisposable.add(WebServiceHelper.WebServiceHelperHolder.INSTANCE
                .getWebservice(MyShareService.class)
                .refuseShare(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<WebModel>() {
                    @Override
                    public void accept(WebModel webModel) throws Exception {
                        // A null response, an isBingo false and a thrown error all report false
                        // with the same sn; only a response with isBingo true reports true.
                        if (webModel == null || !webModel.isBingo()) {
                            mView.showResuseShareResult(false, sn);
                        } else {
                            mView.showResuseShareResult(true, sn);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.showResuseShareResult(false, sn);
                    }
                }));
    }

    @Override
    public void doReceiveShare(final String sn, int devType) {
        // Same shape as doRefuseShare, but it calls receiveShare and reports through
        // showReceivedShareResult.
        Map<String, String> params = new HashMap<>();
        params.put("devType", String.valueOf(devType));
        params.put("sn", sn);
        params.put("taskid", UUID.randomUUID().toString());
        mCompositeDisposable.add(WebServiceHelper.WebServiceHelperHolder.INSTANCE
                .getWebservice(MyShareService.class)
                .receiveShare(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<WebModel>() {
                    @Override
                    public void accept(WebModel webModel) throws Exception {
                        if (webModel == null || !webModel.isBingo()) {
                            mView.showReceivedShareResult(false, sn);
                        } else {
                            mView.showReceivedShareResult(true, sn);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.showReceivedShareResult(false, sn);
                    }
                }));
    }
}
