/*
 * Handles the device-connection callbacks of a pairing flow, then polls a bind API until the
 * server reports an outcome. deviceConnectStart stamps connectStartTime and clears bindSuccess.
 * deviceConnectDone sends that timestamp and the user's qid to the bind call, and getExt2 builds
 * the same pair as JSON, so the start callback must come first. The poll result leads to a success
 * page, a failure page or a failure view on the bind page itself. connectStartTime, lastToken and
 * lastCallbackTime are static and so are shared by every listener instance.
 */
package app.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.settings.UserInfoManager;
import app.sweeper.Logger;

import com.google.gson.Gson;
import com.q360.common.module.api.bean.TokenInfo;
import com.q360.common.module.services.IBindPage;
import com.q360.common.module.services.IConnectListener;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.net.clean.CleanClient;
import com.qihoo.smarthome.sweeper.net.entity.BindInfo;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;
import com.qihoo.smarthome.sweeper.net.entity.Head;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class DeviceBindListener implements IConnectListener {
    private final Context context;
    /**
     * Time of the last accepted deviceConnectDone call; together with lastToken it lets a quick
     * repeat be dropped.
     */
    private static long lastCallbackTime = 0;
    private static String lastToken;
    /**
     * Set true once any bind response arrives; handleBindTimeout reads it to tell a timeout from a
     * finished result.
     */
    private boolean bindSuccess = false;
    private static long connectStartTime;

    public DeviceBindListener(Context context) {
        this.context = context;
    }

    @Override
    public void bindPageFinished(int errno) {

    }

    /**
     * Example: with connectStartTime 5000 and qid "q1" the result is a JSON object holding
     * "ts":"5000" and "qid":"q1", in HashMap order.
     */
    public static String getExt2(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("ts", String.valueOf(connectStartTime));
        params.put("qid", UserInfoManager.getInstance(context).getUserInfo().getQid());
        Logger.error("getExt() params = " + params);
        return new Gson().toJson(params);
    }

    private void handleBindResult(IBindPage bindPage, Head bindInfoHead) {
        Logger.error("deviceConnectDone -> accept(bindInfoHead=" + bindInfoHead + ")");
        // Set before the branch, so a later completion does not also show the timeout error, even
        // when the response is a failure.
        bindSuccess = true;
        // errno 0 or 203 counts as success and errno 239 as a final failure; any other errno keeps
        // the user on the bind page with the server message.
        if (isBindSuccess(bindInfoHead)) {
            bindPage.onFinishView();

            Bundle bundle = new Bundle();
            bundle.putString("sn", ((BindInfo) bindInfoHead.getData()).getSn());
            bundle.putString("hardware", ((BindInfo) bindInfoHead.getData()).getHardware());
            FragmentsActivity.startFragmentWithFlags(context, "device_binding_success", bundle, Intent.FLAG_ACTIVITY_NEW_TASK);

            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.qihoo.smarthome.close.webview.ACTION"));
        } else if (isBindFailed(bindInfoHead)) {
            bindPage.onFinishView();

            Bundle bundle = new Bundle();
            bundle.putString("title", context.getString(R.string.device_connect_faild));
            bundle.putString("desc", bindInfoHead.getErrmsg());
            bundle.putString("buttonText", context.getString(R.string.device_bind_failed_activation));
            // A failure response may carry no data, so the model is read only when data is
            // present.
            if (bindInfoHead.getData() != null) {
                bundle.putString("model", ((BindInfo) bindInfoHead.getData()).getHardware());
            } else {
                bundle.putString("model", null);
            }
            bundle.putString("from", null);
            bundle.putBoolean("supportLog", false);
            FragmentsActivity.startFragmentWithFlags(context, "device_binding_failed", bundle, Intent.FLAG_ACTIVITY_NEW_TASK);

            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.qihoo.smarthome.close.webview.ACTION"));
        } else {
            bindPage.onShowBindFailureView(bindInfoHead.getErrno(), bindInfoHead.getErrmsg());
        }
    }

    private static void handleBindError(IBindPage bindPage, Throwable throwable) {
        Logger.error("deviceConnectDone -> accept(throwable=" + throwable + ")");
        // Stream errors are shown with the fixed code 2000 and the exception message.
        bindPage.onShowBindFailureView(2000, throwable.getMessage());
    }

    private void handleBindTimeout(IBindPage bindPage) {
        Logger.error("deviceConnectDone -> run() isBindSuccess=" + bindSuccess);
        // Completion with no response means the 60-second window ran out, which is shown as code
        // 1000.
        if (!bindSuccess) {
            bindPage.onShowBindFailureView(1000, context.getString(R.string.error_wait_result_timeout));
        }
    }

    @Override
    public void deviceConnectDone(TokenInfo info, final IBindPage bindPage) {
        // A repeat callback with the same token inside 1000 ms is dropped. A null info always passes
        // this check.
        if (info == null || !TextUtils.equals(info.token, lastToken) || System.currentTimeMillis() - lastCallbackTime >= 1000) {
            lastCallbackTime = System.currentTimeMillis();
            lastToken = info != null ? info.token : null;

            bindPage.onShowBindingView();
            if (info != null) {
                Logger.error("deviceConnectDone -> start sn=" + info.sn + ", token=" + info.token + ", ext=" + info.ext);
            }

            // Responses with errno 202 are skipped; an error resubscribes after 2 s; a call that
            // completes is repeated after 2 s. The first response that is not skipped, or the
            // 60-second limit, ends the stream. Requests run on the io scheduler and results
            // arrive on the main thread.
            CleanClient.getCleanApi().bind(String.valueOf(connectStartTime), UserInfoManager.getInstance(context).getUserInfo().getQid())
                    .skipWhile(DeviceBindListener::isRetryError)
                    .retryWhen(DeviceBindListener::delayForRetry)
                    .repeatWhen(DeviceBindListener::delayForTimeout)
                    .take(60, TimeUnit.SECONDS)
                    .take(1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(bindInfoHead -> handleBindResult(bindPage, bindInfoHead),
                            throwable -> handleBindError(bindPage, throwable),
                            () -> handleBindTimeout(bindPage));
        } else {
            Logger.error("deviceConnectDone -> start sn=" + info.sn + ", token=" + info.token + ", 多次回调");
        }
    }

    @Override
    public void deviceConnectStart() {
        connectStartTime = System.currentTimeMillis();
        // Cleared so that a response from an earlier attempt cannot hide a timeout in this one.
        bindSuccess = false;
    }

    @Override
    public void deviceConnectError(int errno, String message) {
        bindSuccess = false;
    }

    private boolean isBindFailed(ErrorInfo bindInfoHead) {
        return bindInfoHead.getErrno() == 239;
    }

    private boolean isBindSuccess(ErrorInfo bindInfoHead) {
        return bindInfoHead.getErrno() == 0 || bindInfoHead.getErrno() == 203;
    }

    private static boolean isRetryError(Head bindInfoHead) {
        return bindInfoHead.getErrno() == 202;
    }

    /**
     * Each error from the bind call leads to a new subscription after 2000 ms, with no count
     * limit; the 60-second take bounds the loop.
     */
    private static ObservableSource<?> delayForRetry(Observable<?> bindInfoApiCall) {
        return bindInfoApiCall.delay(2000, TimeUnit.MILLISECONDS);
    }

    /**
     * Each normal completion of the call triggers a new request after 2000 ms, which turns the
     * single request into a poll.
     */
    private static ObservableSource<?> delayForTimeout(Observable<?> bindInfoApiCall) {
        return bindInfoApiCall.delay(2000, TimeUnit.MILLISECONDS);
    }
}
