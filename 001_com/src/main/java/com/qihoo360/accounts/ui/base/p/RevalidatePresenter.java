/*
 * Lets the user re-verify an account by SMS or email code. Taps on the view's phone or email
 * action call sendSmsCode or sendEmsCode. The matching listener then shows the code-entry page
 * with the returned verify token, shows an in-page captcha view, or opens CaptchaWebViewActivity
 * for a slide captcha. The captcha activity's result (request 10000 for SMS, 10001 for email)
 * supplies token and vd, which the next send uses before they are cleared. Failures are reported
 * to the account listener, when present, and as a toast.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.IAccountListener;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;
import com.qihoo360.accounts.ui.base.adapter.sms.SmsVerifyTag;
import com.qihoo360.accounts.ui.base.settings.EmsCodeRequest;
import com.qihoo360.accounts.ui.base.settings.EmsSendResult;

import app.accounts.util.ErrorMessages;
import app.accounts.util.MessageHelper;
import app.style.StyleResolver;

import views.RevalidateView;

public class RevalidatePresenter extends BasePresenter<RevalidateView> {

	/**
	 * Both senders are built on first use and reused for every later send.
	 */
	private SendSmsCode smsSender;

	private EmsCodeRequest emailSender;

	/**
	 * Taken from the page arguments; it is null when missing or of another type, and each use
	 * checks for null.
	 */
	private IAccountListener accountListener;

	private String qid;

	private String captchaQuery;

	private String captchaTicket;

	/**
	 * token and verifyCode hold the slide-captcha result stored by onActivityResult and are
	 * cleared after the next send, so they apply to one request only.
	 */
	private String token;

	private String verifyCode;

	/**
	 * Verify token from the last successful send; it is passed to the slide-captcha send and to
	 * the code-entry page, and cleared after each send.
	 */
	private String verifyToken = null;

	private String emailCache = "";

	private String phoneCache = "";

	private final ISendSmsCodeListener smsListener = new ISendSmsCodeListener() {

		@Override
		public void onSmsCodeError(int errNo, int status, String msg) {

			if (accountListener != null) {
				// Errors go to the host listener first, if any, and are then shown as a toast.
				accountListener.handleLoginError(errNo, status, msg);
			}

			MessageHelper.getInstance().show(activity,
					ErrorMessages.getErrorMessage(activity, errNo, status, msg));

		}

		@Override
		public void onSmsCodeSuccess(DownSmsResultInfo info) {

			// 短信发送成功，跳转至短信认证页
			MessageHelper.getInstance().show(activity,
					StyleResolver.getText(activity, R.string.qihoo_accounts_toast_sms_send_success));

			// The vt from the SMS response is stored before it is passed to the SMS code page.
			verifyToken = info.vt;

			showSmsVerify(view.getPhoneNumber(), verifyToken);

		}

		@Override
		public void onSmsCodeNeedCaptcha() {
			// Both a required and a wrong captcha reopen the in-page captcha view for the current
			// number.
			showSmsCaptchaVerify(view.getPhoneNumber());
		}

		@Override
		public void onSmsCodeNeedSlideCaptcha() {
			// A slide captcha goes through CaptchaWebViewActivity instead; its result comes back
			// through onActivityResult with request 10000.
			launchSmsCaptcha();
		}

		@Override
		public void onSmsCodeWrongCaptcha() {
			showSmsCaptchaVerify(view.getPhoneNumber());
		}
	};

	private final EmsCodeRequest.EmsCallback emsListener = new EmsCodeRequest.EmsCallback() {
		@Override
		public void onError(int errNo, int status, String msg) {

			if (accountListener != null) {

				accountListener.handleLoginError(errNo, status, msg);
			}

			MessageHelper.getInstance().show(activity,
					ErrorMessages.getErrorMessage(activity, errNo, status, msg));
		}

		@Override
		public void onSuccess(EmsSendResult result) {

			// 显示已发送邮件提示
			MessageHelper.getInstance().show(activity,
					StyleResolver.getText(activity, R.string.qihoo_accounts_toast_ems_send_success));

			// Stored in the field because showEmsVerify reads verifyToken from there rather than
			// taking it as an argument.
			verifyToken = result.verifyToken;

			showEmsVerify(view.getEmail());
		}

		@Override
		public void onCaptchaNeeded() {
			showEmsCaptchaVerify(view.getEmail());

		}

		@Override
		public void onWrongCaptcha() {
			showEmsCaptchaVerify(view.getEmail());
		}

		@Override
		public void onSlideCaptchaNeeded() {
			// Its result comes back through onActivityResult with request 10001 and triggers
			// sendEmsCode.
			launchEmsCaptcha();
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 10000 comes from the SMS captcha page and 10001 from
		// the email one. Each resends using the returned token and vd.
		if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
			this.token = data.getStringExtra("token");
			this.verifyCode = data.getStringExtra("vd");
			sendSmsCode();
		}
		if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
			this.token = data.getStringExtra("token");
			this.verifyCode = data.getStringExtra("vd");
			sendEmsCode();
		}
	}

	private void sendEmsCode() {

		if (emailSender == null) {
			emailSender = new EmsCodeRequest.EmsCodeRequestBuilder(activity)
					.setAuthKey(ClientAuthKey.getInstance())
					.setCondition(CoreConstant.SmsCondition.CONDITION_NOT_CHECK_ACCOUNT)
					.setApiMethod(ApiMethodConstant.SEND_EMS_CODE_NEW).setListener(emsListener).build();
		}

		String email = view.getEmail();
		// The slide-captcha variant runs when both token and verifyCode are non-empty, which holds
		// only right after a captcha result.
		if (TextUtils.isEmpty(token) || TextUtils.isEmpty(verifyCode)
				|| TextUtils.isEmpty("YOUR_APP_ID")) {
			emailSender.sendEmsCode(email, null, null, null, null, null);
		} else {
			emailSender.sendSlideEmsCode(email, null, null, verifyCode, token,
					"YOUR_APP_ID", verifyToken);
		}

		// Cleared right after the request is issued: after a slide captcha, the first resend
		// carries token and vd, and a second tap sends without them.
		verifyToken = "";
		verifyCode = "";
		token = "";
	}

	private void sendSmsCode() {
		if (smsSender == null) {
			smsSender = new SendSmsCode.Builder(activity)
					.clientAuthKey(ClientAuthKey.getInstance())
					.condition(CoreConstant.SmsCondition.CONDITION_NOT_CHECK_ACCOUNT)
					.smsScene(CoreConstant.SmsScene.SMS_SCENE_LOGIN).listener(smsListener).build();

		}

		String number = view.getPhoneNumber();

		// Same rule as the email path: a plain send unless a fresh captcha result supplied both
		// token and verifyCode.
		if (TextUtils.isEmpty(token) || TextUtils.isEmpty(verifyCode)
				|| TextUtils.isEmpty("YOUR_APP_ID")) {
			smsSender.send(number);
		} else {
			smsSender.send(number, verifyCode, token, "YOUR_APP_ID",
					verifyToken);
		}

		verifyToken = "";
		verifyCode = "";
		token = "";

	}

	private void launchSmsCaptcha() {
		// The captcha page gets the app id, an empty url and the Q, T and qid values read in
		// onCreate; request code 10000 routes its result back to sendSmsCode.
		Intent intent = new Intent(activity, CaptchaWebViewActivity.class);
		intent.putExtra("app_id", "YOUR_APP_ID");
		intent.putExtra("url", "");
		intent.putExtra("Q", captchaQuery);
		intent.putExtra("T", captchaTicket);
		intent.putExtra("qid", qid);

		activity.startActivityFromFragment(this, intent, 10000);
	}

	private void launchEmsCaptcha() {
		Intent intent = new Intent(activity, CaptchaWebViewActivity.class);
		intent.putExtra("app_id", "YOUR_APP_ID");
		intent.putExtra("url", "");
		intent.putExtra("Q", captchaQuery);
		intent.putExtra("T", captchaTicket);
		intent.putExtra("qid", qid);

		// Request code 10001 separates this result from the SMS one in onActivityResult.
		activity.startActivityFromFragment(this, intent, 10001);

	}

	private void showSmsCaptchaVerify(String number) {
		// Voice codes are turned off and the mode is set to LOGINSMS before the captcha view is
		// shown.
		Bundle args = CaptchaVerifyPresenter.createFullMobileArgs(SmsVerifyTag.LOGIN, true, number);

		args.putBoolean("key.need.voice", false);
		args.putString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.LOGINSMS.name());
		view.showCaptchaView(args);
	}

	private void showEmsCaptchaVerify(String email) {
		Bundle args = CaptchaVerifyPresenter.createEmailArgs(SmsVerifyTag.LOGIN, email);

		args.putBoolean("key.need.voice", false);
		// The email captcha view uses mode LOGINEMS, so it is told apart from the SMS one.
		args.putString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.LOGINEMS.name());
		view.showCaptchaView(args);
	}

	private void showEmsVerify(String email) {
		// Reads the verifyToken field, so it must run after onSuccess stores the token and before
		// the next send clears it.
		Bundle args = EmsVerifyPresenter.buildArguments(SmsVerifyTag.LOGIN, email, verifyToken);

		view.showEMSView(args);
	}

	private void showSmsVerify(String number, String verifyToken) {
		Bundle args = SmsVerifyPresenter.buildFullMobileArgs(SmsVerifyTag.LOGIN, true, number, verifyToken);

		view.showSMSView(args);
	}

	@Override
	public void onCreate(Bundle saved) {
		super.onCreate(saved);

		// Page start and end are reported under the same name, here and in onDestroy.
		QHStatManager.getInstance().onPageStart("revalidate_page");
		try {
			// A missing or wrongly typed listener falls back to null instead of failing page
			// creation; saved must be non-null, since the getString calls below read it without a
			// check.
			accountListener = (IAccountListener) saved.getSerializable("qihoo_account_callback_listener");
		} catch (Exception e) {
			accountListener = null;
		}

		qid = saved.getString("qihoo_account_qid");
		captchaQuery = saved.getString("qihoo_account_q");
		captchaTicket = saved.getString("qihoo_account_t");

		view.setPhoneRevalidateListener(new ActionCallback() {
			@Override
			public void call() {
				sendSmsCode();
			}
		});

		view.setEmailRevalidateListener(new ActionCallback() {
			@Override
			public void call() {
				sendEmsCode();
			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		QHStatManager.getInstance().onPageEnd("revalidate_page");
	}
}
