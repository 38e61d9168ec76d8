/*
 * Asks the server to email a verification code and reports the outcome through
 * ISendEmsCodeListener. request always calls CommonAccount.sendCodeByEmail with the caller's Q/T
 * cookie, email and vtype, while send uses the method, condition and vtype held by the instance
 * and can report captcha states. Both check the network first, post on an
 * AsyncStringPostRequestWrapper, parse the reply into an EmsSendResult and map it to a callback.
 * The Builder fills defaults for those fields; the three-argument constructor leaves them null.
 */
package com.qihoo360.accounts.ui.base.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.UserCenterRpc;
import com.qihoo360.accounts.api.http.HttpRequestException;
import com.qihoo360.accounts.api.http.p.AsyncStringPostRequestWrapper;
import com.qihoo360.accounts.api.util.NetCheckUtil;

public class SendEmsCode {

    private final String PARAMS_EMAIL_KEY = "email";
    private final String PARAMS_V_TYPE_KEY = "vtype";

    private Context mContext;
    private ClientAuthKey mAuthKey;
    private String mMethod;
    private String mCondition;
    private String mVtype;
    private ISendEmsCodeListener mListener;

    public interface ISendEmsCodeListener {
        void onEmsCodeSuccess(final EmsSendResult info);

        void onEmsCodeNeedCaptcha();

        void onEmsCodeWrongCaptcha();

        void onEmsCodeError(int errType, int code, String message);
    }

    public SendEmsCode(Context context, ClientAuthKey authKey, ISendEmsCodeListener listener) {
        mContext = context;
        mAuthKey = authKey;
        mListener = listener;
    }

    private SendEmsCode(Builder builder) {
        mContext = builder.mContext;
        mAuthKey = builder.mAuthKey;
        mMethod = builder.mMethod;
        mCondition = builder.mCondition;
        mVtype = builder.mVtype;
        mListener = builder.mListener;
    }

    /**
     * Defaults are the shared ClientAuthKey, method CommonAccount.sendCodeByEmail, condition "1"
     * and vtype "loginEmail"; each setter replaces one and returns the builder for chaining.
     */
    public static final class Builder {

        private Context mContext;
        private ClientAuthKey mAuthKey = ClientAuthKey.getInstance();
        private String mMethod = "CommonAccount.sendCodeByEmail";
        private String mCondition = "1";
        private String mVtype = "loginEmail";
        private ISendEmsCodeListener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder clientAuthKey(ClientAuthKey authKey) {
            mAuthKey = authKey;
            return this;
        }

        public Builder method(String method) {
            mMethod = method;
            return this;
        }

        public Builder condition(String condition) {
            mCondition = condition;
            return this;
        }

        public Builder vtype(String type) {
            mVtype = type;
            return this;
        }

        public Builder listener(ISendEmsCodeListener listener) {
            mListener = listener;
            return this;
        }

        public SendEmsCode build() {
            return new SendEmsCode(this);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public void request(String q, String t, String email, String type) {
        // email is not checked here; a null q, t or type is reported as error type 10002 code
        // 20015 before any network use, and the listener is called without a null check on this
        // path and the network path.
        if (q == null || t == null || type == null) {
            mListener.onEmsCodeError(10002, 20015, "无效的参数");
            return;
        }
        if (!NetCheckUtil.isNetworkAvailable(mContext)) {
            mListener.onEmsCodeError(10001, 20100, "网络异常，连接服务器时出错");
            return;
        }

        // This call ignores mMethod, mCondition and mVtype, using the fixed method and the type
        // argument instead.
        UserCenterRpc rpc = new UserCenterRpc(mContext, mAuthKey, "CommonAccount.sendCodeByEmail")
                .cookie(q, t)
                .params(PARAMS_EMAIL_KEY, email)
                .params(PARAMS_V_TYPE_KEY, type);

        new AsyncStringPostRequestWrapper(mContext, rpc) {

            @Override
            protected void dataArrival(String result) {
                EmsSendResult info = new EmsSendResult();
                // A reply that EmsSendResult cannot parse becomes error type 10002 code 20001 with
                // no message; a parsed non-zero errno is passed on with type 10000 and the server
                // message.
                if (!info.from(result)) {
                    if (mListener != null) {
                        mListener.onEmsCodeError(10002, 20001, null);
                    }
                    return;
                }
                if (info.errno == 0) {
                    if (mListener != null) {
                        mListener.onEmsCodeSuccess(info);
                    }
                } else {
                    if (mListener != null) {
                        mListener.onEmsCodeError(10000, info.errno, info.errmsg);
                    }
                }
            }

            @Override
            public void exceptionCaught(Exception e) {
                if (mListener != null) {
                    int code = 20107;
                    if (e instanceof HttpRequestException) {
                        code = ((HttpRequestException) e).getErrorCode();
                    }
                    mListener.onEmsCodeError(10001, code, e.getMessage());
                }
            }
        }.execute();
    }

    /**
     * Unlike request, this takes the captcha values sc, uc and vt and has no null checks on its
     * arguments.
     */
    public void send(final String account, final String q, final String t, final String sc, final String uc,
            final String vt) {
        if (!NetCheckUtil.isNetworkAvailable(mContext)) {
            mListener.onEmsCodeError(10001, 20100, "网络异常，连接服务器时出错");
            return;
        }

        UserCenterRpc rpc = new UserCenterRpc(mContext, mAuthKey, mMethod)
                .params("condition", mCondition)
                .params("emailtype", "8")
                .params("vtype", mVtype);

        // account is sent only when non-empty, and the cookie only when both q and t are
        // non-empty, so an anonymous request carries neither; sc, uc and vt are always added, even
        // when null or empty.
        if (!TextUtils.isEmpty(account)) {
            rpc.params("account", account);
        }

        if (!TextUtils.isEmpty(q) && !TextUtils.isEmpty(t)) {
            rpc.cookie(q, t);
        }

        rpc.params("sc", sc);
        rpc.params("uc", uc);
        rpc.params("vt", vt);

        new AsyncStringPostRequestWrapper(mContext, rpc) {

            @Override
            protected void dataArrival(String result) {
                final EmsSendResult info = new EmsSendResult();
                if (!info.from(result)) {
                    if (mListener != null) {
                        mListener.onEmsCodeError(10002, 20001, null);
                    }
                    return;
                }
                // errno 5010 and 5011 go to the captcha callbacks before the generic mapping, and
                // these two calls have no listener null check.
                if (info.errno == 5010) {
                    mListener.onEmsCodeNeedCaptcha();
                } else if (info.errno == 5011) {
                    mListener.onEmsCodeWrongCaptcha();
                } else {
                    if (info.errno == 0) {
                        if (mListener != null) {
                            mListener.onEmsCodeSuccess(info);
                        }
                    } else {
                        if (mListener != null) {
                            mListener.onEmsCodeError(10000, info.errno, info.errmsg);
                        }
                    }
                }
            }

            @Override
            public void exceptionCaught(Exception e) {
                if (mListener != null) {
                    int code = 20107;
                    if (e instanceof HttpRequestException) {
                        code = ((HttpRequestException) e).getErrorCode();
                    }
                    mListener.onEmsCodeError(10001, code, e.getMessage());
                }
            }
        }.execute();

    }
}
