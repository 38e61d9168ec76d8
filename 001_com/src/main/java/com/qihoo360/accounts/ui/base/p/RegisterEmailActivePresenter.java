/*
 * Sends an account-activation email for a newly registered email account and manages the loading
 * and error dialogs around that request. onCreate schedules one automatic send 400 ms after
 * creation, and onResume fills the view with the stored email and wires its active action. The
 * sending flag is shared by sendActiveEmail, both listener callbacks and the loading dialog's
 * dismiss listener, so only one request runs at a time. The error dialog's buttons close it, retry
 * the send, or return to the login page with an auto-login bundle.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;

import com.qihoo360.accounts.api.auth.SendActiveEmail;
import com.qihoo360.accounts.api.auth.i.ISendActiveEmailListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.ui.base.R;

import dialog.CancelableDialog;

import com.qihoo360.accounts.ui.base.tools.WebViewPageHelper;
import app.accounts.util.ClientConfig;
import app.accounts.util.DialogFactory;
import app.accounts.util.DialogManager;
import app.accounts.util.DialogUtils;
import app.accounts.util.ErrorMessages;
import app.accounts.util.MessageHelper;

import views.ActiveEmailView;

public class RegisterEmailActivePresenter extends BasePresenter<ActiveEmailView> implements
		DialogFactory.DialogButtonListener {

	/**
	 * True from the start of a request until its callback fires or the loading dialog is
	 * dismissed; sendActiveEmail returns early while it is set.
	 */
	private boolean sending;

	private CancelableDialog loadingDialog;

	private Dialog errorDialog;

	private String cachedEmail;

	private void saveEmailAndShowError() {

		// Reads the client id from ClientConfig, keeps it in cachedEmail, opens it in a browser,
		// then shows the same error dialog used for failed sends.
		cachedEmail = ClientConfig.getClientId(activity);

		WebViewPageHelper.openBrowser(activity, cachedEmail);

		showErrorDialog();

	}

	private final ISendActiveEmailListener sendListener = new ISendActiveEmailListener() {

		@Override
		public void onSendActiveEmail() {

			// Clearing the flag on success as well as on error lets a later retry go through.
			sending = false;

			dismissLoadingDialog();

		}

		@Override
		public void onSendActiveEmailError(int curStatus, int targetStatus, String msg) {

			sending = false;

			dismissLoadingDialog();

			// 发送失败
			if (targetStatus != 1020801) {

					// Reached for every target status except 1020801; that status skips the retry
					// dialog and gets only the toast below.
					showErrorDialog();
			}

			// The error toast is shown for every failure, whether or not the dialog appeared.
			MessageHelper.getInstance().show(activity,
					ErrorMessages.getErrorMessage(activity, curStatus, targetStatus, msg));

		}
	};

	private final CancelableDialog.DialogDismissListener dismissListener = new CancelableDialog.DialogDismissListener() {
		@Override
		public void onDismiss(Dialog dialog) {
			dialog.dismiss();
			// Clearing the flag here lets a user who cancels the loading dialog start a new send
			// even if the request callback has not yet arrived.
			sending = false;
		}
	};

	private final void sendActiveEmail() {

		if (sending) {
			return;
		}

		sending = true;

		// The returned dialog is kept so both callbacks and dismissDialogs can close it.
		loadingDialog = DialogManager.getInstance().showLoading(activity, 5, dismissListener);

		// The request carries the stored client secret, which is the same value onResume shows as
		// the email, plus an empty second argument.
		new SendActiveEmail(activity, ClientAuthKey.getInstance(), sendListener).request(
				ClientConfig.getClientSecret(activity), "");

	}

	private void showErrorDialog() {

		// Passing this presenter as listener routes the dialog's buttons to onButtonClick.
		errorDialog = DialogFactory.getInstance().showAccountErrorDialog(activity, this, 6,
				10002,
				20108, "");

	}

	public final void dismissDialogs() {
		DialogUtils.dismissDialog(errorDialog);
		DialogUtils.dismissDialog(loadingDialog);
	}

	@Override
	public void onButtonClick(Dialog dialog, int which) {
		if (which == R.id.qihoo_accounts_dialog_close) {

			dismissErrorDialog();

		} else if (which == R.id.qihoo_accounts_dialog_cancel) {
			// 重试
			dismissErrorDialog();

			// The cancel button acts as retry: the dialog closes first, then a new send starts,
			// subject to the sending flag.
			sendActiveEmail();

		} else if (which == R.id.qihoo_accounts_dialog_ok) {
			dismissErrorDialog();

			// 返回到登录页
			navigateWithAnimation("qihoo_account_login_view", QihooAccountLoginPresenter.buildAutoLoginBundle(
					ClientConfig.getClientSecret(activity), ClientConfig.getChannel(activity)),
					true);

			// The login bundle above is built before these values are cleared, so it still carries
			// them.
			ClientConfig.setClientSecret(activity, "");
			ClientConfig.setChannel(activity, "");

		}
	}

	@Override
	public void onCreate(Bundle saved) {
		super.onCreate(saved);

		// 稍作延迟后自动发送一次激活邮件
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs on the looper of the thread that created the Handler, 400 ms after
				// onCreate; the sending flag stops it from overlapping a manual retry.
				sendActiveEmail();
			}
		}, 400);
	}

	@Override
	public void onDestroy() {

		// Both dialogs are dismissed before the base teardown runs.
		dismissDialogs();

		super.onDestroy();

	}

	@Override
	public void onResume() {
		super.onResume();

		// Re-read on every resume, so a change to the stored secret shows when the page returns.
		view.setEmail(ClientConfig.getClientSecret(activity));

		view.setActiveAction(new ActionCallback() {
			@Override
			public void call() {
				saveEmailAndShowError();
			}
		});

	}

	private final void dismissErrorDialog() {
		DialogUtils.closeDialog(activity, errorDialog);
	}

	private final void dismissLoadingDialog() {
		DialogUtils.closeDialog(activity, loadingDialog);
	}

}
