/*
 * Drives the invite screen. Given an invite code, it fetches the code's details and, on request,
 * accepts the share. Each call runs on the io scheduler and reports to the ShareInviteView on the
 * Android main thread. Construction binds the presenter to its view, and every subscription goes
 * into one CompositeDisposable so that detach cancels pending calls. acceptInvite reports both
 * success and failure through onShareResult.
 */
package app.sharedevice.invite;

import com.qihoo.sharedevice.R;
import com.qihoo.smarthome.app.features.valritor.newdevicesharehandle.InviteInfoResult;
import com.qihoo.smarthome.sweeper.entity.ReceivedDeviceData;
import com.qihoo.smarthome.sweeper.net.entity.Head;

import app.storage.SmartHomePrefs;
import api.SweeperApi;
import com.qihoo.smarthome.app.util.net.WebServiceHelper;
import io.reactivex.android.schedulers.AndroidSchedulers;
import fragment.base.Presenter;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class InvitePresenter implements Presenter {

    private ShareInviteView view;
    /**
     * Holds every Rx subscription this presenter starts. Once detach disposes it, a
     * CompositeDisposable also disposes anything added later, so the presenter cannot be reused
     * after detach.
     */
    private CompositeDisposable disposables;

    public InvitePresenter(ShareInviteView view) {
        this.view = view;
        // Hands this presenter to the view, which is how the view obtains its presenter reference.
        this.view.setPresenter(this);
        this.disposables = new CompositeDisposable();
    }

    @Override
    public void detach() {
        if (this.disposables != null) {
            this.disposables.dispose();
        }
    }

    public void queryInviteInfo(String inviteCode) {
        Map<String,String> params = new HashMap<>();
        params.put("inviteCode", inviteCode);
        // Each query sends a fresh random UUID as taskid alongside the code.
        params.put("taskid", UUID.randomUUID().toString());

        disposables.add(WebServiceHelper.WebServiceHelperHolder.INSTANCE.getWebservice(InviteApi.class).getInviteInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<InviteInfoResult>() {
                    @Override
                    public void accept(InviteInfoResult inviteInfoResult) {
                        // Only a non-null result whose isBingo() is true reaches the view; any
                        // other result leaves the view unchanged.
                        if (inviteInfoResult != null && inviteInfoResult.isBingo()) {
                            InvitePresenter.this.view.showInviteInfo(inviteInfoResult);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                }));
    }

    public void acceptInvite(String inviteCode) {
        // Loading is shown before the request, and both outcomes below end in onShareResult.
        view.showLoading();

        disposables.add(SweeperApi.getInstance().acceptByCode(inviteCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Head<ReceivedDeviceData>>() {
                    @Override
                    public void accept(Head<ReceivedDeviceData> receivedDeviceDataHead) {
                        boolean success = true;
                        String msg = "";
                        // A non-zero errno marks the share as failed, and the server's errmsg is
                        // passed on to the view.
                        if (receivedDeviceDataHead == null || receivedDeviceDataHead.getErrno() != 0) {
                            success = false;
                            msg = receivedDeviceDataHead.getErrmsg();
                        }
                        InvitePresenter.this.view.onShareResult(success, msg);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        String msg = throwable.getMessage();
                        // Network-level failures (unknown host, refused connection, socket errors,
                        // timeouts) are replaced by the localized network-anomaly string when
                        // SmartHomePrefs has a context. Any other throwable keeps its own message.
                        if ((throwable instanceof UnknownHostException || throwable instanceof ConnectException || throwable instanceof SocketException || throwable instanceof SocketTimeoutException) && SmartHomePrefs.getContext() != null) {
                            msg = SmartHomePrefs.getContext().getString(R.string.error_network_anomaly);
                        }
                        InvitePresenter.this.view.onShareResult(false, msg);
                    }
                }));
    }

}
