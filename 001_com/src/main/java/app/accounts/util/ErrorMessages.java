/*
 * Turns an error type, an error number and an optional message into user-facing text, and
 * classifies error numbers as network errors. getErrorMessage follows the same branching as
 * DialogFactory's message building but returns the text instead of storing it in shared fields.
 */
package app.accounts.util;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.accounts.ui.base.R;
import app.style.StyleResolver;

/**
 * 错误信息处理，根据errorType,errno,message返回用户看得懂的说明性文字
 */
public class ErrorMessages {
    /**
     * Same errno-to-resource pairs as DialogFactory's errorMessageMap but a separate array, so an
     * edit to one does not reach the other.
     */
    private static final int[][] errorCodeMap = {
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
            {201017, R.string.qihoo_accounts_weak_pwd},
    };

    /**
     * @param errorType    error type
     * @param statusCode   error number
     * @param errorCodeStr message used for API and client errors
     * @return text of error information
     */
    public static String getErrorMessage(final Context ctx, final int errorType, final int statusCode, final String errorCodeStr) {
        // Without a context or its resources no text can be resolved, so the result is empty.
        if (ctx == null || ctx.getResources() == null) return "";

        int defaultRsrcId = R.string.qihoo_accounts_dialog_error_message_default;
        String message = "";

        // Example: type 10000 with an empty errorCodeStr and statusCode 7 gives "[10000, 7]" plus
        // the default text; with "bad" it gives "bad".
        if (errorType == 10000) {
            if (!TextUtils.isEmpty(errorCodeStr)) {
                message = errorCodeStr;
            } else {
                message = "[" + errorType + ", " + statusCode + "]" + StyleResolver.getText(ctx, defaultRsrcId);
            }
        } else if (errorType == 10001 || errorType == 10002) {
            boolean found = false;
            // Lookup by statusCode, e.g. 20100 under 10001 gives the no-network text; an unknown
            // code gets the bracketed pair and the default text.
            for (int i = 0; i < errorCodeMap.length; ++i) {
                if (statusCode == errorCodeMap[i][0]) {
                    found = true;
                    message = StyleResolver.getText(ctx, errorCodeMap[i][1]).toString();
                    break;
                }
            }
            if (!found) {
                message = "[" + errorType + ", " + statusCode + "]" + StyleResolver.getText(ctx, defaultRsrcId);
            }
        } else if (errorType == 10003) {
            // Returned as given, so a null errorCodeStr yields null rather than "".
            message = errorCodeStr;
        } else {
            message = "[" + errorType + ", " + statusCode + "]" + StyleResolver.getText(ctx, defaultRsrcId);
        }
        return message;
    }

    /**
     * 和网络相关的错误
     */
    public static boolean isNetworkError(int errno) {
        // True for 20100 and the transfer and timeout codes 20101 to 20104 and 20107; 20105,
        // mapped to the HTTP error text, is not included.
        return errno == 20101
                || errno == 20102
                || errno == 20103
                || errno == 20104
                || errno == 20107
                || errno == 20100;
    }
}
