/*
 * Builds two-button dialogs from a view class set through setDialogClass, choosing titles,
 * messages and button labels from error codes. showErrorDialog and showAccountErrorDialog pick the
 * label resources and store the title in the singleton's fields. The account path also stores the
 * message there. Both then hand off to showDialog, which creates the view, wires up clicks and
 * shows the dialog. Both wrap the caller's listener so that button index 0 (cancel, passed first)
 * becomes the cancel id and any other index becomes the ok id. setDialogClass must run before any
 * show call, or showDialog returns null.
 */
package app.accounts.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo360.accounts.ui.base.R;
import app.style.StyleResolver;
import views.OptionDialogView;

/**
 * Process-wide singleton that builds two-button dialogs. Title and message live in fields between
 * calls, so showAccountErrorDialog reads whatever the last call left there.
 */
public class DialogFactory {
    private static class InstanceHolder {
        private static final DialogFactory INSTANCE = new DialogFactory();
    }

    /**
     * Pairs of errno and message string resource, searched from the start by setErrorTexts when
     * errorNo is 10001 or 10002; the codes are distinct, so their order does not change the
     * result.
     */
    private final int[][] errorMessageMap = {
            {20001, R.string.qihoo_accounts_dialog_error_bad_data},
            {20002, R.string.qihoo_accounts_dialog_error_bad_data},
            {20003, R.string.qihoo_accounts_dialog_error_no_captcha},
            {20004, R.string.qihoo_accounts_dialog_error_no_captcha},
            {20005, R.string.qihoo_accounts_dialog_error_up_reg_cannot_send},
            {20012, R.string.qihoo_accounts_dialog_error_out_of_valid_time},
            {20016, R.string.qihoo_accounts_dialog_error_empty_captcha},
            {20017, R.string.qihoo_accounts_dialog_error_ssl_exception},
            {20100, R.string.qihoo_accounts_dialog_error_no_network},
            {20101, R.string.qihoo_accounts_dialog_error_trans_data},
            {20102, R.string.qihoo_accounts_dialog_error_trans_data},
            {20103, R.string.qihoo_accounts_dialog_error_connect_timeout},
            {20104, R.string.qihoo_accounts_dialog_error_trans_timeout},
            {20105, R.string.qihoo_accounts_dialog_error_http_error},
            {20108, R.string.qihoo_accounts_dialog_error_message_active},
            {201010, R.string.qihoo_accounts_register_error_license},
            {20107, R.string.qihoo_accounts_dialog_error_trans_data},

            {20109, R.string.qihoo_accounts_login_error_active_email},
            {201011, R.string.qihoo_accounts_image_captcha_error},

            {201015, R.string.qihoo_accounts_leak_pwd},
            {201016, R.string.qihoo_accounts_leak_pwd_limit},
            {201017, R.string.qihoo_accounts_weak_pwd}
    };

    /**
     * Null until setDialogClass runs; before then showDialog cannot create a view and returns
     * null.
     */
    private Class<? extends OptionDialogView> dialogClass = null;

    /**
     * Not reset by setErrorTexts, so a groupType/errno pair that sets no title there keeps the
     * previous dialog's title.
     */
    private String title = "";

    /**
     * Written only by setErrorTexts; showErrorDialog passes its own message instead of this field.
     */
    private String message = "";

    /**
     * Receives the cancel or ok view id rather than the raw button index.
     */
    public interface DialogButtonListener {
        void onButtonClick(Dialog dlg, int btn_id);
    }

    private DialogFactory() {
    }

    public static DialogFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Fills title and message for showAccountErrorDialog: groupType picks the title and, for 6,
     * the fallback text, and errorNo decides how the message is built from errno. Example:
     * groupType 1, errorNo 10001 and errno 20103 give the remind title and the connect-timeout
     * text.
     */
    private void setErrorTexts(Context ctx, int groupType, int errorNo, int errno, String message) {
        int defaultMsgId = R.string.qihoo_accounts_dialog_error_message_default;
        if (groupType == 1) {
            if (errno == 20109) {
                this.title = StyleResolver.getText(ctx, R.string.qihoo_accounts_dialog_error_login_title).toString();
            } else if (errno == 155000) {
                this.title = StyleResolver.getText(ctx, R.string.qihoo_accounts_dialog_error_login_title).toString();
            } else {
                this.title = StyleResolver.getText(ctx, R.string.qihoo_accounts_dialog_error_remind).toString();
            }
        } else if (groupType == 2) {
            if (errno == 201013 || errno == 201012) {
                this.title = StyleResolver.getText(ctx, R.string.qihoo_accounts_dialog_error_mobile_reg_title).toString();
            } else if (errno == 201014) {
                this.title = StyleResolver.getText(ctx, R.string.qihoo_accounts_dialog_error_email_reg_title).toString();
            }
        } else if (groupType == 6) {
            this.title = StyleResolver.getText(ctx,
                    R.string.qihoo_accounts_dialog_error_active_title).toString();
            defaultMsgId = R.string.qihoo_accounts_dialog_error_message_active;
        }

        // 10000 prefers the caller's message; an empty or null one falls back to the code pair,
        // e.g. errno 5 gives "[10000, 5]" followed by the default text.
        if (errorNo == 10000) {
            if (!TextUtils.isEmpty(message)) {
                this.message = message;
            } else {
                this.message = "[" + errorNo + ", " + errno + "]" + StyleResolver.getText(ctx, defaultMsgId);
            }
        } else if (errorNo == 10001 || errorNo == 10002) {
            boolean found = false;
            for (int i = 0; i < errorMessageMap.length; ++i) {
                if (errno == errorMessageMap[i][0]) {
                    found = true;
                    this.message = StyleResolver.getText(ctx, errorMessageMap[i][1]).toString();
                    break;
                }
            }
            // An unknown code gets the pair prefix, e.g. errno 99 under 10002 gives "[10002, 99]"
            // plus the default text.
            if (!found) {
                this.message = "[" + errorNo + ", " + errno + "]" + StyleResolver.getText(ctx, defaultMsgId).toString();
            }
        } else if (errorNo == 10003) {
            // Taken as is, so an empty or null message is passed on unchanged.
            this.message = message;
        } else {
            this.message = "[" + errorNo + ", " + errno + "]" + StyleResolver.getText(ctx, defaultMsgId).toString();
        }
    }

    /**
     * Does not call setErrorTexts, so it shows the given message. The title is empty unless
     * groupType is 2 with a registration errno.
     */
    public Dialog showErrorDialog(Activity act, final DialogButtonListener listener, int groupType, int errorNo,
                                  int errno, CharSequence message) {

        // Confirm and cancel labels; errnos 201012 to 201014 switch both to the registration pair
        // whatever the groupType.
        int ok = R.string.qihoo_accounts_dialog_error_btn_confirm;
        int cancel = R.string.qihoo_accounts_dialog_error_btn_cancel;

        if (errno == 201013
                || errno == 201012) {
            ok = R.string.qihoo_accounts_dialog_error_btn_confirm_reg;
            cancel = R.string.qihoo_accounts_dialog_error_btn_confirm_continue_register;
        } else if (errno == 201014) {
            ok = R.string.qihoo_accounts_dialog_error_btn_confirm_reg;
            cancel = R.string.qihoo_accounts_dialog_error_btn_confirm_continue_register;
        }

        // Cleared first so no earlier title carries over; only groupType 2 with a registration
        // errno sets one.
        this.title = "";
        if (groupType == 2) {
            if (errno == 201013
                    || errno == 201012) {
                this.title = StyleResolver.getText(act, R.string.qihoo_accounts_dialog_error_mobile_reg_title).toString();
            } else if (errno == 201014) {
                this.title = StyleResolver.getText(act, R.string.qihoo_accounts_dialog_error_email_reg_title).toString();
            }
        }

        String str_cancel = StyleResolver.getText(act, cancel);
        String str_confirm = StyleResolver.getText(act, ok);
        // Buttons go in as cancel then confirm, so showDialog's index 0 is cancel.
        return showDialog(act, this.title, message,
                new DialogClickListener() {
                    @Override
                    public void onButtonClick(Dialog dlg, int btn_index) {
                        if (btn_index == 0) {
                            listener.onButtonClick(dlg, R.id.qihoo_accounts_dialog_cancel);
                        } else {
                            listener.onButtonClick(dlg, R.id.qihoo_accounts_dialog_ok);
                        }
                    }
                }, str_cancel, str_confirm);
    }

    /**
     * Creates the view class reflectively and builds a dialog that ignores outside touches. Button
     * clicks are passed through by their index in the buttons array. Returns null when the view
     * cannot be created or the activity is finishing; in those cases nothing is shown.
     */
    public Dialog showDialog(Activity act,
                             String title, CharSequence message,
                             final DialogClickListener listener, String... buttons) {
        OptionDialogView view = null;
        try {
            // Any failure, including an unset dialogClass or a class without an accessible
            // no-argument constructor, is swallowed and leaves view null.
            view = dialogClass.newInstance();
        } catch (Exception e) {
        }
        if (view == null) return null;

        final Dialog dlg = new Dialog(act, R.style.qihoo_accounts_dialog_style);
        dlg.setCanceledOnTouchOutside(false);
        // The view is inflated before showDialog fills it and before setContentView attaches it to
        // the dialog.
        View v = view.createView(act.getLayoutInflater());

        view.showDialog(new OptionDialogView.ClickListener() {
            @Override
            public void onClick(int which) {
                // which is handed on unchanged, so its meaning follows the order of the buttons
                // array.
                listener.onButtonClick(dlg, which);
            }
        }, title, message, buttons);
        dlg.setContentView(v);
        // Width comes from DialogSizer and height wraps content; this is set after setContentView.
        dlg.getWindow().setLayout(DialogSizer.getDialogWidth(act), ViewGroup.LayoutParams.WRAP_CONTENT);
        // On a finishing activity the dialog is built but never shown, and null is returned.
        if (!act.isFinishing()) {
            dlg.show();
        } else {
            return null;
        }
        return dlg;
    }

    /**
     * Unlike showErrorDialog, derives title and message from the codes through setErrorTexts
     * before choosing the labels.
     */
    public Dialog showAccountErrorDialog(Activity act, final DialogButtonListener listener, int groupType, int errorNo,
                                         int errno, String message) {
        setErrorTexts(act, groupType, errorNo, errno, message);

        int ok = R.string.qihoo_accounts_dialog_error_btn_confirm;
        int cancel = R.string.qihoo_accounts_dialog_error_btn_cancel;

        // groupType 6 labels are set first and replaced by any errno match below, e.g. groupType 6
        // with errno 20109 shows the login-activation labels.
        if (groupType == 6) {
            ok = R.string.qihoo_accounts_dialog_error_btn_confirm_active;
            cancel = R.string.qihoo_accounts_dialog_error_btn_cancel_active;
        }

        if (errno == 201013
                || errno == 201012) {
            ok = R.string.qihoo_accounts_dialog_error_btn_confirm_reg;
            cancel = R.string.qihoo_accounts_dialog_error_btn_confirm_continue_register;
        } else if (errno == 201014) {
            ok = R.string.qihoo_accounts_dialog_error_btn_confirm_reg;
            cancel = R.string.qihoo_accounts_dialog_error_btn_confirm_continue_register;
        } else if (errno == 20109) {
            ok = R.string.qihoo_accounts_dialog_error_btn_confirm_login_active;
            cancel = R.string.qihoo_accounts_dialog_error_btn_cancel_login_active;

        } else if (errno == 155000) {
            ok = R.string.qihoo_accounts_dialog_error_btn_get_dynamic_pwd;
            cancel = R.string.qihoo_accounts_dialog_error_btn_get_dynamic_repeat;
        } else if (errno == 201016) {
            ok = R.string.qihoo_accounts_chang_pwd;
            cancel = R.string.qihoo_accounts_later_login;
        } else if (errno == 201017 || errno == 201015) {
            ok = R.string.qihoo_accounts_chang_pwd;
            cancel = R.string.qihoo_accounts_later_modify;
        }

        String str_cancel = StyleResolver.getText(act, cancel);
        String str_confirm = StyleResolver.getText(act, ok);
        // Passes this.message, which for errorNo 10003 is the caller's string exactly as given.
        return showDialog(act, this.title, this.message,
                new DialogClickListener() {
                    @Override
                    public void onButtonClick(Dialog dlg, int btn_index) {
                        if (btn_index == 0) {
                            listener.onButtonClick(dlg, R.id.qihoo_accounts_dialog_cancel);
                        } else {
                            listener.onButtonClick(dlg, R.id.qihoo_accounts_dialog_ok);
                        }
                    }
                }, str_cancel, str_confirm);
    }

    /**
     * Must be called before any dialog is shown; the class is instantiated anew for each dialog.
     */
    public void setDialogClass(Class<? extends OptionDialogView> dialogClass) {
        this.dialogClass = dialogClass;
    }
}
