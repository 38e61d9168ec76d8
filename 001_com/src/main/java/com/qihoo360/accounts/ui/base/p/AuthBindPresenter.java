package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.settings.SettingForceReBindAuth;

import app.style.StyleResolver;

import app.accounts.util.MessageHelper;
import app.accounts.util.DialogUtils;
import app.accounts.util.DialogFactory;
import app.accounts.util.ErrorMessages;
import app.accounts.util.DialogManager;
import app.accounts.util.DialogClickListener;

import dialog.CancelableDialog;

/**
 * Ends the activity with result 0 through finishAuth, or -1 through finishFailed.
 */
public class AuthBindPresenter extends AbsAuthLoginPresenter {

    /**
     * Set by onUserLoginSuccess and read by both dialogs for their label, so it must be set before
     * they are shown.
     */
    private String platformName;
    /**
     * Read from the arguments in onCreate and later passed to forceRebind; they are null if the
     * keys are absent.
     */
    private String accountQ;
    private String accountT;
    /**
     * The loading dialog shown while the rebind request runs; it is created in the request's
     * onStart and closed on error, success or onDestroy.
     */
    private CancelableDialog rebindDialog;
    private Dialog confirmDialog;

    private void finishAuth() {
        if (activity != null) {
            activity.finishWithResult(0, null);
        }
    }

    private void finishFailed(String platformName) {
        if (activity != null) {
            activity.finishWithResult(-1, null);
        }
    }

    /**
     * Closing the rebind loading dialog dismisses it and ends the activity with result 0.
     */
    private final CancelableDialog.DialogDismissListener dismissListener = new CancelableDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            dialog.dismiss();
            finishAuth();   //close the bind dialog after user close the rebind dialog
        }
    };

    /**
     * Maps "Sina", "weixin" and "qq" to their display labels, and any other name to "". The name
     * must not be null, because a switch on a null String throws NullPointerException.
     */
    private String platformLabel(String platformName) {
        String label = "";
        switch (platformName) {
            case "Sina":
                label = StyleResolver.getText(activity, R.string.qihoo_accounts_auth_sina);
                break;

            case "weixin":
                label = StyleResolver.getText(activity, R.string.qihoo_accounts_auth_wechat);
                break;

            case "qq":
                label = StyleResolver.getText(activity, R.string.qihoo_accounts_auth_qq);
                break;

            default:
                break;
        }
        return label;
    }

    private void showBindFailToast(String label) {
        // The message is built as part 1, then the label, then part 2. For an unknown platform the
        // label is "", so only the two fixed parts show.
        StringBuilder toastMessage=new StringBuilder();
        toastMessage.append(StyleResolver.getText(activity,R.string.qihoo_accounts_toast_bind_fail_1));
        toastMessage.append(label);
        toastMessage.append(StyleResolver.getText(activity,R.string.qihoo_accounts_toast_bind_fail_2));
        MessageHelper.getInstance().show(activity,toastMessage);
    }

    private void showRebindConfirm(final String originUsername, final String username, final String phone) {
        final String confirm = StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_error_btn_confirm);
        final String cancel = StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_error_btn_cancel);
        final String label = platformLabel(platformName);

        String content1 = StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_error_rebind_confirm_content_1);
        String content2 = StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_error_rebind_confirm_content_2);
        String content3 = StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_error_rebind_confirm_content_3);

        // The body is content1, the label, content2, the quoted original name, then content3.
        // Button 0 dismisses the dialog and starts the rebind; any other button shows the failure
        // toast and ends with result 0.
        confirmDialog = DialogFactory.getInstance().showDialog(
                activity,
                StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_error_bind_auth_title),
                content1 + label + content2 + "\"" + originUsername + "\"" + content3,
                new DialogClickListener() {
                    @Override
                    public void onButtonClick(Dialog dialog, int which) {
                        if (which == 0) {
                            // Dismissed before the rebind starts, so its loading dialog does not
                            // sit on top of this prompt.
                            dialog.dismiss();

                            forceRebind(accountQ, accountT, platformName, username, phone);
                        } else {
                            showBindFailToast(label);

                            dialog.dismiss();
                            finishAuth();
                        }

                    }
                },
                confirm, cancel
        );
    }

    private void showForceRebindDialog(final String originUsername, final String username, final String phone, final String curPlatformName) {
        final String give_up = StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_error_give_up);
        final String cancel = StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_error_btn_cancel);
        final String label = platformLabel(platformName);

        String content1 = StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_error_rebind_content_1);
        String content2 = StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_error_rebind_content_2);
        String content3 = StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_error_rebind_content_3);

        // The body quotes both account names around the fixed text parts and repeats the platform
        // label before content3.
        confirmDialog = DialogFactory.getInstance().showDialog(
                activity,
                StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_error_bind_auth_title),
                label + "\"" + originUsername + "\"" + content1 + "\"" + username
                        + "\"" + content2 + label + content3,
                new DialogClickListener() {
                    @Override
                    public void onButtonClick(Dialog dialog, int which) {
                        if (which == 0) {
                            dialog.dismiss();

                            // Choosing button 0 here opens a second confirmation instead of
                            // rebinding, so a rebind needs two confirmations.
                            showRebindConfirm(username, phone, curPlatformName);
                        } else {
                            showBindFailToast(label);

                            dialog.dismiss();
                            finishAuth();
                        }
                    }
                },
                give_up, cancel
        );
    }

    @Override
    public void onUserLoginSuccess(String platformName, String originUsername, String phone, String token, String qid) {
        this.platformName = platformName;
        // The platform name is stored first because both dialogs read the field rather than take
        // it as an argument.
        showForceRebindDialog(originUsername, phone, token, qid);
    }

    @Override
    public void onLoginSuccess(String platformName, String originUsername, boolean isSecPhone, String phone, String qid) {

    }

    @Override
    public void onAuthError(int error, int subCode, String errMsg) {
        // After the base class has dismissed the dialog and shown or delegated the error, the
        // activity always finishes with 0, even if the account listener handled the error.
        super.onAuthError(error, subCode, errMsg);
        finishAuth();
    }

    @Override
    public void onBindSuccess(String platformName) {
        // A successful bind closes the loading dialog and ends with result -1.
        dismissAuthDialog();
        finishFailed(platformName);
    }

    @Override
    public void onPlatformSelected(String platform) {
        if (activity == null) {
            return;
        }
        dismissAuthDialog();
        // Selecting a platform during binding is reported as error 10003 with subcode 20023 and
        // the bind-cancel text, and then the activity ends.
        MessageHelper.getInstance().show(activity,ErrorMessages.getErrorMessage(
                activity,
                10003,
                20023,
                StyleResolver.getText(activity, R.string.qihoo_accounts_plant_bind_cancel)
        ));
        finishAuth();
    }

    @Override
    public void onTokenOk(UserTokenInfo info) {
        // The base class processes the token first; the activity is then closed with result 0.
        super.onTokenOk(info);
        finishAuth();
    }

    @Override
    public void onBindError(int error, int subCode, String errMsg) {
        if (activity == null) {
            return;
        }
        dismissAuthDialog();

        // In this case the message is shown and the method returns without finishing the activity;
        // other bind errors finish only after the user clicks the message.
        if (error == 10003 && subCode == 35003) {
            MessageHelper.getInstance().show(activity,ErrorMessages.getErrorMessage(
                    activity,
                    error,
                    20024,
                    StyleResolver.getText(activity, R.string.qihoo_accounts_wx_not_installed)
            ));
            return;
        }

        MessageHelper.getInstance().showWithCallback(activity, ErrorMessages.getErrorMessage(activity, error, subCode, errMsg), new MessageHelper.MessageClickCallback() {
            @Override
            public void onClick() {
                finishAuth();
            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        // Finishes with 0 only while dismissed is still false, that is, only if the dialog's
        // dismiss listener has not run yet.
        if (!dismissed && activity != null) {
            activity.finishWithResult(0, null);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        accountQ = bundle.getString("qihoo_account_q");
        accountT = bundle.getString("qihoo_account_t");
    }

    @Override
    public void onDestroy() {
        // Both bind dialogs are closed before the base teardown so they do not outlive the
        // activity.
        DialogUtils.dismissDialog(rebindDialog);
        DialogUtils.dismissDialog(confirmDialog);
        super.onDestroy();
    }

    /**
     * Runs reBindAuth with a callback. onStart shows loading dialog type 17 using dismissListener.
     * onError closes it, shows errMsg and ends with 0. onSuccess closes it and ends with -1.
     */
    private void forceRebind(String originAccount, String origin, String curAccount, String curOrigin, final String platformName) {
        SettingForceReBindAuth settingForceReBindAuth = new SettingForceReBindAuth();
        settingForceReBindAuth.reBindAuth(activity, curAccount, curOrigin, platformName, originAccount, origin, new SettingForceReBindAuth.ForceRebindCallback() {
            @Override
            public void onError(int error, int subCode, String errMsg, RpcResponseInfo response) {
                DialogUtils.dismissSafely(activity, rebindDialog);
                MessageHelper.getInstance().show(activity, errMsg);
                finishAuth();
            }

            @Override
            public void onSuccess() {
                DialogUtils.dismissSafely(activity, rebindDialog);
                finishFailed(curAccount);
            }

            @Override
            public void onStart() {
                rebindDialog = DialogManager.getInstance().showLoading(activity, 17, dismissListener);
            }
        });

    }
}
