/*
 * Runs the two network calls for a scanned share code and reports back to the view. The
 * constructor registers itself with the view through setPresenter, so creating it is enough to
 * wire it in. Each request sends the invite code plus a fresh random taskid, runs on the io
 * scheduler and delivers on the Android main thread. Each request's Disposable goes into one
 * CompositeDisposable, and unsubscribe clears that set so pending replies stop reaching the view.
 */
package com.zbar.lib.newdevicesharehandle;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.app.util.Utils;
import com.qihoo.smarthome.app.util.net.WebServiceHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 实现类
 */
public class NewDeviceQrShareSureContractPresenterImpl implements NewDeviceQrShareSureContract.NewDeviceQrShareSureContractPresenter {
    private NewDeviceQrShareSureContract.NewDeviceQrShareSureContractView mView;
    /**
     * Gathers every request's subscription so unsubscribe can cancel them together; clear() keeps
     * the container usable for later requests.
     */
    private CompositeDisposable mCompositeDisposable;

    public NewDeviceQrShareSureContractPresenterImpl(NewDeviceQrShareSureContract.NewDeviceQrShareSureContractView mView) {
        this.mView = mView;
        // The fragment calls mPresenter on the line right after constructing this object, so it
        // relies on this registration happening in the constructor.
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
    public void getInviteInfo(String inviteCode) {
        Map<String, String> map = new HashMap<>();
        map.put("inviteCode", inviteCode);
        // A new UUID on each call, so two lookups of the same code carry different taskid values.
        map.put("taskid", UUID.randomUUID().toString());
        mCompositeDisposable
                .add(WebServiceHelper.WebServiceHelperHolder.INSTANCE.getWebservice(NewDeviceShareService.class).getInviteInfo(map)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<InviteInfoResult>() {
                            @Override
                            public void accept(InviteInfoResult inviteInfoResult) throws Exception {
                                // Only a non-null reply whose errno is 0 reaches the view; any
                                // other reply is ignored without a callback.
                                if (inviteInfoResult != null) {
                                    if (inviteInfoResult.isBingo()) {
                                        mView.showInviteInfo(inviteInfoResult);
                                    }
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        }));
    }


    @Override
    public void doAcceptInviteByCode(String inviteCode) {
        // Runs on the calling thread, before the request is even subscribed, so the view hears of
        // the attempt first.
        mView.startAcceptRequest();
        Map<String, String> map = new HashMap<>();
        map.put("inviteCode", inviteCode);
        map.put("taskid", UUID.randomUUID().toString());
        mCompositeDisposable
                .add(WebServiceHelper.WebServiceHelperHolder.INSTANCE.getWebservice(NewDeviceShareService.class).doAcceptByCode(map)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<QrAcceptResult>() {
                            @Override
                            public void accept(QrAcceptResult result) throws Exception {
                                // A reply with a nonzero errno, for example 1, is reported as a
                                // failure with the server's errmsg; errno 0 reports success with
                                // an empty message.
                                if (result == null || !result.isBingo()) {
                                    mView.showAcceptResult(false, result.errmsg);
                                } else {
                                    mView.showAcceptResult(true, "");
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                String message = throwable.getMessage();
                                // Connection-level failures (unknown host, refused connection,
                                // socket errors, timeouts) become the localized network-anomaly
                                // string when a Context is available. Any other error, or a
                                // missing Context, passes on the exception's own message, which
                                // may be null.
                                if ((throwable instanceof UnknownHostException || throwable instanceof ConnectException
                                        || throwable instanceof SocketException
                                        || throwable instanceof SocketTimeoutException)
                                        && Utils.getContext() != null) {
                                    message = Utils.getContext().getString(R.string.error_network_anomaly);
                                }
                                mView.showAcceptResult(false, message);
                            }
                        }));
    }


}
