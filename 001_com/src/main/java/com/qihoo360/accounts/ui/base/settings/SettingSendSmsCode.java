/*
 * Requests an SMS or voice verification code through QucRpc and reports the result through
 * ISendSmsCodeListener. Built with SmsSendBuilder, it offers sendSmsCode for the plain path with
 * an optional vt, sendGraphSmsCode with an image captcha, and sendSlideSmsCode after a slide
 * captcha; the first two share requestSmsCode. Each path checks that q or t is present, builds a
 * parameter map and a q/t map, and calls rpc.request with apiMethod. A successful reply is parsed
 * into DownSmsResultInfo, and errno 5010 and 5011 become captcha callbacks, switching to slide
 * when the server asks and the device supports it.
 */
package com.qihoo360.accounts.ui.base.settings;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import java.util.HashMap;

import org.json.JSONObject;

import captcha.SlideCaptchaSupport;

public class SettingSendSmsCode {
	private Context context;
	private ISendSmsCodeListener listener;
	private ClientAuthKey authKey;
	private String apiMethod;
	/**
	 * Changed only through setVoice; when true, each later request adds smstype=voice.
	 */
	private boolean voice = false;

	private String condition;
	private String smsScene;// 短信场景

	public static final class SmsSendBuilder {
		private Context context;
		private ClientAuthKey authKey = ClientAuthKey.getInstance();
		private String apiMethod = ApiMethodConstant.SEND_SMS_CODE_NEW;
		/**
		 * Sent only when an account is given; without an account, account-exist is sent instead.
		 */
		private String condition = CoreConstant.SmsCondition.CONDITION_ACCOUNT_NOT_EXIST;
		private ISendSmsCodeListener listener;
		private String smsScene;

		public SmsSendBuilder(Context context) {
			this.context = context;
		}

		public SettingSendSmsCode build() {
			return new SettingSendSmsCode(this);
		}

		public SmsSendBuilder setAuthKey(ClientAuthKey authKey) {
			this.authKey = authKey;
			return this;
		}

		public SmsSendBuilder setCondition(String condition) {
			this.condition = condition;
			return this;
		}

		public SmsSendBuilder setListener(ISendSmsCodeListener listener) {
			this.listener = listener;
			return this;
		}

		public SmsSendBuilder setSmsScene(String smsScene) {
			this.smsScene = smsScene;
			return this;
		}
	}

	// 常规情况的发送验证码
	public void sendSmsCode(String q, String t, String vt, String account) {
		// Passing null sc and uc means no image-captcha fields are sent.
		requestSmsCode(q, t, null, null, vt, account);
	}

	// 走图形验证码
	public void sendGraphSmsCode(String q, String t, String sc, String uc, String account) {
		// vt is passed as null, so the graph path never sends vt.
		requestSmsCode(q, t, sc, uc, null, account);
	}

	private void requestSmsCode(String q, String t, String sc, String uc, String vt, String account) {
		// At least one of q and t must be non-empty; if both are empty, onSmsCodeError(10002,
		// 20015, null) is called and nothing is sent.
		if (TextUtils.isEmpty(q) && TextUtils.isEmpty(t)) {
			if (listener != null) {
				listener.onSmsCodeError(10002, 20015, null);
			}
			return;
		}

		// A user-entered uc without a server sc is rejected with 20016. An sc on its own, or both
		// empty, passes and simply sends no captcha fields.
		if (TextUtils.isEmpty(sc) && !TextUtils.isEmpty(uc)) {
			if (listener != null) {
				listener.onSmsCodeError(10002, 20016, null);
			}
			return;
		}
		QucRpc rpc = new QucRpc(context, authKey, new IQucRpcListener() {
			@Override
			public void onRpcSuccess(RpcResponseInfo info) {

				DownSmsResultInfo registCodes = new DownSmsResultInfo();

				// info.getOriginalData() is parsed into DownSmsResultInfo; a parse failure is
				// reported as 10002/20001 even though the RPC itself succeeded.
				if (registCodes.from(info.getOriginalData())) {
					if (listener != null) {
						listener.onSmsCodeSuccess(registCodes);
					}
				} else {
					if (listener != null) {
						listener.onSmsCodeError(10002, 20001, null);
					}
				}
			}

			@Override
			public void onRpcError(int type, int errno, String errmsg, RpcResponseInfo respInfo) {
				// captchaType stays empty if errDetail is absent, which falls back to the
				// image-captcha callbacks.
				String captchaType = "";
				if (errno == 5010) {
					JSONObject errDetail = respInfo.errDetail;
					if (errDetail != null) {
						captchaType = errDetail.optString("captchaType");
					}
					if (listener != null) {
						// 只有 captchaType 为 slide、Android API 不低于 23 且支持滑动验证码时才走滑动验证码
						if ("slide".equals(captchaType) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && SlideCaptchaSupport.isSupported()) {
							listener.onSmsCodeNeedSlideCaptcha();
						} else {
							listener.onSmsCodeNeedCaptcha();
						}
					}
				} else if (errno == 5011) {
					JSONObject errDetail = respInfo.errDetail;
					if (errDetail != null) {
						captchaType = errDetail.optString("captchaType");
					}
					if (listener != null) {
						// A slide-capable device that the server tells to use slide gets a new
						// slide captcha instead of onSmsCodeWrongCaptcha; on API 22 with
						// captchaType "slide", the wrong-captcha callback still fires.
						if ("slide".equals(captchaType) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && SlideCaptchaSupport.isSupported()) {
							listener.onSmsCodeNeedSlideCaptcha();
						} else {
							listener.onSmsCodeWrongCaptcha();
						}
					}
				} else {
					if (listener != null) {
						// Other errors pass type, errno and message on unchanged from the RPC
						// layer.
						listener.onSmsCodeError(type, errno, errmsg);
					}
				}
			}
		});

		HashMap<String, String> params = new HashMap<String, String>();
		// sms_scene comes from the builder and is left out when empty.
		if (!TextUtils.isEmpty(smsScene)) {
			params.put("sms_scene", smsScene);
		}
		// With an account, the builder's condition is used; without one, the condition is set to
		// account-exist. For example, an empty account with the default builder sends
		// CONDITION_ACCOUNT_EXIST, not the default not-exist value.
		if (!TextUtils.isEmpty(account)) {
			params.put("account", account);
			params.put("condition", condition);
		} else {
			params.put("condition", CoreConstant.SmsCondition.CONDITION_ACCOUNT_EXIST);
		}
		if (!TextUtils.isEmpty(sc) && !TextUtils.isEmpty(uc)) {
			params.put("sc", sc);
			params.put("uc", uc);
			params.put("captchaType", "graph");
		}
		if (!TextUtils.isEmpty(vt)) {
			params.put("vt", vt);
		}
		if (voice) {
			params.put("smstype", "voice");
		}
		// The second map carries q and t under the CoreConstant keys. One of them may still be
		// null or empty here, because only the case where both are empty was rejected.
		rpc.request(apiMethod, params, new HashMap<String, String>() {
			{
				put(CoreConstant.PARAM_Q, q);
				put(CoreConstant.PARAM_T, t);
			}
		});
	}

	private SettingSendSmsCode(SmsSendBuilder builder) {
		this.context = builder.context;
		this.authKey = builder.authKey;
		this.apiMethod = builder.apiMethod;
		this.condition = builder.condition;
		this.smsScene = builder.smsScene;
		this.listener = builder.listener;
	}

	/**
	 * Affects only requests sent after this call, because the flag is read while the parameters
	 * are built.
	 */
	public void setVoice(boolean voice) {
		this.voice = voice;
	}

	//滑动下发
	public void sendSlideSmsCode(String q, String t, String slideVd, String slideToken, String appid, String vt, String account) {
		if (TextUtils.isEmpty(q) && TextUtils.isEmpty(t)) {
			if (listener != null) {
				listener.onSmsCodeError(10002, 20015, null);
			}
			return;
		}
		// All three slide values must be non-empty; any empty one gives 20016 without a request,
		// the same errno requestSmsCode uses for a uc without an sc.
		if (TextUtils.isEmpty(slideVd) || TextUtils.isEmpty(slideToken) || TextUtils.isEmpty(appid)) {
			if (listener != null) {
				listener.onSmsCodeError(10002, 20016, null);
			}
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		if (!TextUtils.isEmpty(smsScene)) {
			params.put("sms_scene", smsScene);
		}
		if (!TextUtils.isEmpty(account)) {
			params.put("account", account);
			params.put("condition", condition);
		} else {
			params.put("condition", CoreConstant.SmsCondition.CONDITION_ACCOUNT_EXIST);
		}
		if (!TextUtils.isEmpty(vt)) {
			params.put("vt", vt);
		}
		if (voice) {
			params.put("smstype", "voice");
		}
		// The slide fields are always added here because the check above has already ensured they
		// are non-empty.
		params.put("slideVd", slideVd);
		params.put("slideToken", slideToken);
		params.put("appid", appid);
		params.put("captchaType", "slide");

		// Routes results the same way as the listener in requestSmsCode: parse on success, captcha
		// callbacks for 5010/5011, and pass-through errors otherwise.
		QucRpc rpc = new QucRpc(context, authKey, new IQucRpcListener() {
			@Override
			public void onRpcSuccess(RpcResponseInfo info) {
				DownSmsResultInfo registCodes = new DownSmsResultInfo();

				if (registCodes.from(info.getOriginalData())) {
					if (listener != null) {
						listener.onSmsCodeSuccess(registCodes);
					}
				} else {
					if (listener != null) {
						listener.onSmsCodeError(10002, 20001, null);
					}
				}
			}

			@Override
			public void onRpcError(int type, int errno, String errmsg, RpcResponseInfo resInfo) {
				String captchaType = "";
				if (errno == 5010) {
					JSONObject errDetail = resInfo.errDetail;
					if (errDetail != null) {
						captchaType = errDetail.optString("captchaType");
					}
					if (listener != null) {
						if ("slide".equals(captchaType) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && SlideCaptchaSupport.isSupported()) {
							listener.onSmsCodeNeedSlideCaptcha();
						} else {
							listener.onSmsCodeNeedCaptcha();
						}
					}
				} else if (errno == 5011) {
					JSONObject errDetail = resInfo.errDetail;
					if (errDetail != null) {
						captchaType = errDetail.optString("captchaType");
					}
					if (listener != null) {
						if ("slide".equals(captchaType) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && SlideCaptchaSupport.isSupported()) {
							listener.onSmsCodeNeedSlideCaptcha();
						} else {
							listener.onSmsCodeWrongCaptcha();
						}
					}
				} else {
					if (listener != null) {
						listener.onSmsCodeError(type, errno, errmsg);
					}
				}
			}
		});

		rpc.request(apiMethod, params, new HashMap<String, String>() {
			{
				put(CoreConstant.PARAM_Q, q);
				put(CoreConstant.PARAM_T, t);
			}
		});
	}
}
