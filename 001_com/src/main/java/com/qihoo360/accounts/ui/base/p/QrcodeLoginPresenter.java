/*
 * Drives the confirm step of a QR code login. restoreState loads the scanned code, the account and
 * a display name from a Bundle, and every request goes through sendRpc, which sends the account's
 * qid, its Q and T cookies and the code's "data" value. confirmScan posts the scan confirmation
 * and routes each error number to a view action. Some of those actions open a login or
 * mobile-binding screen, whose results come back through onActivityResult and retry confirmScan.
 * startQrLogin posts the login-info request behind a loading dialog and a requesting flag, and
 * finishes the activity with a result code whatever the outcome.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.IAccountListener;
import com.qihoo360.accounts.ui.base.R;

import java.util.HashMap;
import java.util.Map;

import dialog.CancelableDialog;

import app.style.StyleResolver;

import app.accounts.util.DialogManager;
import app.accounts.util.DialogUtils;
import app.accounts.util.ErrorMessages;
import app.accounts.util.MessageHelper;
import util.ParamParser;

import views.AccountActions;

public class QrcodeLoginPresenter {

    /**
     * 扫码登录接口名称
     */
    private static final String scanOkMethod = ApiMethodConstant.SCAN_QRCODE_OK;

    /**
     * 二维码登录信息接口
     */
    private static final String qrInfoMethod = ApiMethodConstant.UP_LOGIN_QRCODE_INFO;

    /*
     * 扫码登录账号
     */
    private QihooAccount accountInfo;
    /**
     * Display name restored from the Bundle and passed along with the account to saveAccount and
     * updateAccount.
     */
    private String showName;

    private AccountActions view;

    /**
     * 二维码内容
     */
    private String qrCodeData;

    /**
     * Key/value pairs parsed from qrCodeData. sendRpc reads its "data" entry, so this must be set
     * before any request is sent.
     */
    private Map<String, String> qrCodeParams;

    private Activity activity;
    private CancelableDialog loadingHandle;

    private BindMobileActionCallback bindMobileCallback;

    /**
     * Request codes passed to startLogin and bindMobile; onActivityResult uses them to tell the
     * two returning screens apart.
     */
    private final int loginRequestCode = 10;
    private final int bindRequestCode = 11;

    /**
     * True from startQrLogin until the loading dialog's dismiss listener clears it, so repeated
     * taps send only one request while the dialog is up.
     */
    private boolean requesting = false;

    public QrcodeLoginPresenter(AccountActions view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    /**
     * Parameters are the account's qid, the code's "data" value and the QR code login type; Q and
     * T go as cookies. accountInfo and qrCodeParams must both be non-null. The response is
     * requested as a string, and results arrive on the given listener.
     */
    private void sendRpc(String method, IQucRpcListener listener) {
        QucRpc rpc = new QucRpc(activity, ClientAuthKey.getInstance(), listener);
        Map<String, String> param = new HashMap<String, String>();
        param.put("qid", accountInfo.mQID);
        param.put("code", qrCodeParams.get("data"));
        param.put("loginType", CoreConstant.LoginType.LOGIN_METHOD_QRCODE);
        Map<String, String> cookie = new HashMap<String, String>();
        cookie.put("Q", accountInfo.mQ);
        cookie.put("T", accountInfo.mT);
        rpc.request(method, param, cookie, null, CoreConstant.ResponseDataType.RESPONSE_STRING);
    }

    public void cancel() {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

    /**
     * Unlike cancelLoading, this passes the activity to the dismiss helper along with the dialog
     * handle.
     */
    private void hideLoading() {
        DialogUtils.dismissSafely(activity, loadingHandle);
    }

    /**
     * 关闭加载对话框
     */
    public void cancelLoading() {
        DialogUtils.dismissDialog(loadingHandle);
    }

    /**
     * Runs when the loading dialog is dismissed; clearing requesting here is what lets
     * startQrLogin send again.
     */
    private final CancelableDialog.DialogDismissListener dismissCallback = new CancelableDialog.DialogDismissListener() {

        @Override
        public void onDismiss(Dialog dialog) {
            dialog.dismiss();

            requesting = false;
        }
    };

    /**
     * 扫码
     *
     */
    public void startQrLogin() {

        // Ignores calls while a request is already in flight.
        if (requesting) {
            return;
        }

        requesting = true;

        loadingHandle = DialogManager.getInstance().showLoading(activity, 10, dismissCallback);

        IQucRpcListener scanListener = new IQucRpcListener() {
            @Override
            public void onRpcError(int tipsType, int errNo, String errMsg,
                    RpcResponseInfo rpcRet) {
                hideLoading();// 关闭加载动画
                MessageHelper.getInstance().show(activity,
                        ErrorMessages.getErrorMessage(activity, tipsType, errNo, errMsg));
                // Every error shows its message and then finishes the activity with result code 4.
                activity.setResult(4);
                activity.finish();

            }

            @Override
            public void onRpcSuccess(RpcResponseInfo rpcRet) {
                hideLoading();// 关闭加载动画
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        };

        sendRpc(qrInfoMethod, scanListener);
    }

    /**
     * 状态还原
     */
    public void restoreState(Bundle savedInstanceState) {

        // A null Bundle leaves every field as it is.
        if (savedInstanceState == null) {
            return;
        }

        qrCodeData = savedInstanceState.getString("_quc_accounts_qr_code");
        accountInfo = savedInstanceState.getParcelable("_quc_accounts_info");
        showName = savedInstanceState.getString("_quc_accounts_show_name");

        // Only a code that passes ParamParser.isValid is parsed; otherwise qrCodeParams keeps its
        // previous value.
        if (ParamParser.isValid(qrCodeData)) {
            qrCodeParams = ParamParser.parse(qrCodeData);
        }

        // A missing or wrongly typed listener entry yields null instead of an exception.
        try {
            accountListener = (IAccountListener) savedInstanceState.getSerializable("qihoo_account_callback_listener");
        } catch (Exception e) {
            accountListener = null;
        }

        // If this read throws, the exception is swallowed and bindMobileCallback keeps its
        // previous value.
        try {
            bindMobileCallback =
                    (BindMobileActionCallback) savedInstanceState.getSerializable("qihoo_account_bind_mobile_callback");
        } catch (Exception e) {
        }
    }

    public void confirmScan() {
        // Without an account the view gets the password-reset path with reloadAction, which starts
        // a login when called; that login's result re-enters confirmScan through onActivityResult.
        if (accountInfo == null) {
            view.onPasswordReset(reloadAction);
            return;
        }

        view.showLoading();

        IQucRpcListener scanListener = new IQucRpcListener() {
            @Override
            public void onRpcError(int tipsType, int errNo, String errMsg,
                    RpcResponseInfo rpcRet) {

                // Each listed error number picks a view action. For example, errNo 1042 shows the
                // password-reset prompt with reloadAction, and 1020205 shows the phone check with
                // bindAction.
                if (errNo == 1020202) {
                    view.showSecurityCheck(finishAction);
                } else if (errNo == 1020203) {
                    view.showSecurityCheck(finishAction);
                } else if (errNo == 1042) {
                    view.onPasswordReset(reloadAction);
                } else if (errNo == 1020205) {
                    view.checkPhone(errMsg, bindAction);
                } else {
                    // For any other error, 20100 has its server message replaced by the localized
                    // HTTP error text before checkEmail shows it.
                    if (errNo == 20100) {
                        errMsg = StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_error_http_error);
                    }
                    view.checkEmail(errMsg, finishAction);
                }
            }

            @Override
            public void onRpcSuccess(RpcResponseInfo rpcRet) {
                // On success the view stores the account under showName; the activity is not
                // finished here.
                view.saveAccount(showName, accountInfo);
            }
        };

        sendRpc(scanOkMethod, scanListener);
    }

    /**
     * Starts login with accountListener and loginRequestCode, so the first branch of
     * onActivityResult handles the result.
     */
    ActionCallback reloadAction = new ActionCallback() {
        @Override
        public void call() {
            view.startLogin(accountListener, loginRequestCode);
        }
    };

    /**
     * Finishes the activity with result code 3.
     */
    ActionCallback finishAction = new ActionCallback() {
        @Override
        public void call() {
            activity.setResult(3);
            activity.finish();
        }
    };

    /**
     * Opens mobile binding for the current account. A return under bindRequestCode with result
     * code 2834 retries confirmScan.
     */
    ActionCallback bindAction = new ActionCallback() {
        @Override
        public void call() {
            view.bindMobile(accountInfo, bindMobileCallback, bindRequestCode);
        }
    };

    /**
     * Read back from the Bundle in restoreState and handed to the login screen by reloadAction.
     */
    private IAccountListener accountListener;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A login returning RESULT_OK supplies the new account under the "data" extra, and data
        // must be non-null. Any other pair of request and result codes is ignored.
        if (requestCode == loginRequestCode && resultCode == Activity.RESULT_OK) {
            // 重新回来了
            Bundle b = data.getExtras();
            accountInfo = (QihooAccount) b.get("data");
            confirmScan();
        } else if (requestCode == bindRequestCode && resultCode == 2834) {
            // 重新回来了
            Bundle bundle = data.getExtras();
            accountInfo = (QihooAccount) bundle.get("qihoo_account_user_info");
            confirmScan();
        }
    }

    public void showAccount() {
        view.updateAccount(showName, accountInfo);
    }
}
