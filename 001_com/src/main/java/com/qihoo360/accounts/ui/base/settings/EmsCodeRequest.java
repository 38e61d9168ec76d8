/*
 * Sends a request for an email verification code through UserCenterRpc and reports the result
 * through EmsCallback. A caller sets up an EmsCodeRequestBuilder, builds a request, then calls
 * sendEmsCode for the plain or image-captcha path, or sendSlideEmsCode after a slide captcha. Both
 * methods check the network, add the same base parameters and their own captcha fields, then hand
 * off to executeRpc. executeRpc posts asynchronously and maps the server errno to one callback.
 * Errno 5010 asks for a captcha and 5011 reports a wrong one; either switches to a slide captcha
 * when the server asks for it and the device supports it.
 */
package com.qihoo360.accounts.ui.base.settings;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.UserCenterRpc;
import com.qihoo360.accounts.api.http.HttpRequestException;
import com.qihoo360.accounts.api.http.p.AsyncStringPostRequestWrapper;
import com.qihoo360.accounts.api.util.NetCheckUtil;

import org.json.JSONObject;

import captcha.SlideCaptchaSupport;

/**
 * 发送邮件验证码请求类。
 */
public class EmsCodeRequest {
    /**
     * Collects request settings, and each setter returns the builder for chaining. build() copies
     * the current values into a new EmsCodeRequest, so setting a field later does not change
     * requests already built.
     */
    public static final class EmsCodeRequestBuilder {
        private Context context;

        /**
         * Defaults to the shared ClientAuthKey.getInstance() value, read when the builder is
         * created.
         */
        private ClientAuthKey authKey = ClientAuthKey.getInstance();
        private String apiMethod = ApiMethodConstant.SEND_EMS_CODE_NEW;
        private String condition = CoreConstant.EmsCondition.CONDITION_ACCOUNT_EXIST;
        /**
         * No setter exists for vtype, so every built request sends this login value under the
         * vtype key.
         */
        private String vtype = CoreConstant.EmsCondition.VTYPE_LOGIN;
        /**
         * Stays null unless setListener is called; the network check and the 5010/5011 branches
         * call it without a null check, so a listener should be set before sending.
         */
        private EmsCallback listener;

        public EmsCodeRequestBuilder(Context context) {
            this.context = context;
        }

        public EmsCodeRequest build() {
            return new EmsCodeRequest(this);
        }

        /**
         * @param authKey 授权相关信息
         */
        public EmsCodeRequestBuilder setAuthKey(ClientAuthKey authKey) {
            this.authKey = authKey;
            return this;
        }

        /**
         * @param condition 验证码场景。详情见{@link CoreConstant.EmsCondition}
         */
        public EmsCodeRequestBuilder setCondition(String condition) {
            this.condition = condition;
            return this;
        }

        /**
         * 请求结果回调
         */
        public EmsCodeRequestBuilder setListener(EmsCallback listener) {
            this.listener = listener;
            return this;
        }

        /**
         * 发送邮件请求的Api接口
         */
        public EmsCodeRequestBuilder setApiMethod(String apiMethod) {
            this.apiMethod = apiMethod;
            return this;
        }
    }

    public interface EmsCallback {
        void onSuccess(final EmsSendResult registCodes);

        /**
         * type is 10001 for a network or transport failure, 10002 for a response that could not be
         * parsed, and 10000 for a server errno.
         */
        void onError(int type, int errno, String errmsg);

        void onCaptchaNeeded();
        
        void onSlideCaptchaNeeded();

        void onWrongCaptcha();
    }

    private Context context;
    private EmsCallback listener;
    private ClientAuthKey authKey;
    private String apiMethod;

    private String condition;
    private String vtype;

    private final String emailKey = "email";
    private final String vtypeKey = "vtype";

    /**
     * 开始发送邮件。
     *
     * @param account     账号
     * @param sc          服务器端保存的图形验证码
     * @param uc          用户输入的图形验证码
     */
    public void sendEmsCode(final String account, final String QH360Key, final String QH360Value, final String sc, final String uc, final String vt) {
        // Fails at once without sending: error type 10001, errno 20100 and the default network
        // message.
        if (!NetCheckUtil.isNetworkAvailable(context)) {
            listener.onError(10001, 20100, CoreConstant.DEFAULT_NETWOKR_ERRORMSG);
            return;
        }

        UserCenterRpc rpc = new UserCenterRpc(context, authKey, apiMethod);
        // emailtype is always sent as "8"; condition and vtype come from the builder.
        rpc.params("condition", condition)
                .params("emailtype", "8")
                .params(vtypeKey, vtype);
        if (!TextUtils.isEmpty(account)) {
            rpc.params("account", account);
        }
        // The cookie is attached only when both its name and its value are non-empty.
        if (!TextUtils.isEmpty(QH360Key) && !TextUtils.isEmpty(QH360Value)) {
            rpc.cookie(QH360Key, QH360Value);
        }
        // Image-captcha fields go out only as a pair; if either sc or uc is empty, none of sc, uc
        // or captchaType is sent.
        if (!TextUtils.isEmpty(sc) && !TextUtils.isEmpty(uc)) {
            rpc.params("sc", sc);
            rpc.params("uc", uc);
            rpc.params("captchaType", "graph");
        }
        // vt is optional and is left out when empty.
        if (!TextUtils.isEmpty(vt)) {
            rpc.params("vt", vt);
        }

        executeRpc(rpc);
    }


    /**
     * Sends the same base parameters as sendEmsCode, but adds slideVd, slideToken, appid and
     * captchaType "slide" with no emptiness check. The caller supplies these values from a
     * completed slide captcha.
     */
    public void sendSlideEmsCode(final String account, final String QH360Key, final String QH360Value, final String slideVd, final String slideToken, final String appid, final String vt) {
        if (!NetCheckUtil.isNetworkAvailable(context)) {
            listener.onError(10001, 20100, CoreConstant.DEFAULT_NETWOKR_ERRORMSG);
            return;
        }

        UserCenterRpc rpc = new UserCenterRpc(context, authKey, apiMethod);
        rpc.params("condition", condition)
                .params("emailtype", "8")
                .params(vtypeKey, vtype);
        if (!TextUtils.isEmpty(account)) {
            rpc.params("account", account);
        }
        if (!TextUtils.isEmpty(QH360Key) && !TextUtils.isEmpty(QH360Value)) {
            rpc.cookie(QH360Key, QH360Value);
        }
        rpc.params("slideVd", slideVd);
        rpc.params("slideToken", slideToken);
        rpc.params("appid", appid);
        rpc.params("captchaType", "slide");
        if (!TextUtils.isEmpty(vt)) {
            rpc.params("vt", vt);
        }

        executeRpc(rpc);
    }

    /**
     * Posts the request asynchronously and turns the reply into a single callback. A parsed reply
     * is routed by errno: 0 gives success, 5010 a captcha request, 5011 a wrong captcha, and any
     * other value onError(10000, errno, errmsg). A reply that did not parse gives onError(10002,
     * 20001, null).
     */
    private void executeRpc(UserCenterRpc rpc) {
        new AsyncStringPostRequestWrapper(context, rpc) {

            @Override
            protected void dataArrival(String response) {
                EmsSendResult registCodes = new EmsSendResult();

                if (registCodes.from(response)) {
                    if (registCodes.errno == 0) {
                        if (listener != null) {
                            listener.onSuccess(registCodes);
                        }
                    } else if (registCodes.errno == 5010) {
                        // captchaType stays empty when errDetail is missing, which selects the
                        // image captcha.
                        String captchaType = "";
                        JSONObject errDetail = registCodes.errDetail;
                        if (errDetail != null) {
                            captchaType = errDetail.optString("captchaType");
                        }
                        // 只有 captchaType 为 slide、Android API 不低于 23 且支持滑动验证码时才走滑动验证码
                        if ("slide".equals(captchaType) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && SlideCaptchaSupport.isSupported()) {
                            listener.onSlideCaptchaNeeded();
                        } else {
                            listener.onCaptchaNeeded();
                        }
                    } else if (registCodes.errno == 5011) {
                        String captchaType = "";
                        JSONObject errDetail = registCodes.errDetail;
                        if (errDetail != null) {
                            captchaType = errDetail.optString("captchaType");
                        }
                        // Uses the same test as for 5010. When a slide captcha applies, a new
                        // slide captcha is requested instead of reporting a wrong code; for
                        // example, captchaType "slide" on API 22 still falls through to
                        // onWrongCaptcha.
                        if ("slide".equals(captchaType) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && SlideCaptchaSupport.isSupported()) {
                            listener.onSlideCaptchaNeeded();
                        } else {
                            listener.onWrongCaptcha();
                        }
                    } else {
                        if (listener != null) {
                            listener.onError(10000, registCodes.errno, registCodes.errmsg);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onError(10002, 20001, null);
                    }
                }
            }

            @Override
            public void exceptionCaught(Exception e) {
                if (listener != null) {
                    int exceptionCode;
                    // HttpRequestException supplies its own error code, and any other exception
                    // maps to 20107; for example, a plain IOException gives onError(10001, 20107,
                    // its message).
                    if (e instanceof HttpRequestException) {
                        exceptionCode = ((HttpRequestException) e).getErrorCode();
                    } else {
                        exceptionCode = 20107;
                    }
                    listener.onError(10001, exceptionCode, e.getMessage());
                    // The exception is reported through ClientAuthKey only when a listener is set,
                    // since both calls sit inside the null check.
                    ClientAuthKey.reportException(exceptionCode, e.getMessage(), e);
                }
            }
        }.execute();
    }

    /**
     * Private, so instances come only from the builder; each builder field is copied once here.
     */
    private EmsCodeRequest(EmsCodeRequestBuilder builder) {
        this.context = builder.context;
        this.authKey = builder.authKey;
        this.apiMethod = builder.apiMethod;
        this.condition = builder.condition;
        this.vtype = builder.vtype;
        this.listener = builder.listener;
    }

}
