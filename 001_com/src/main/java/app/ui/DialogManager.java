/*
 * Keeps one Android Dialog per string key in a process-wide singleton: showDialog builds the
 * dialog view for three known keys, wraps it in a bottom-anchored Dialog sized to the screen width
 * and the container's height, and stores it under its key. The hide methods look the key up,
 * remove it and cancel the dialog. Two of the keys also start a stat page on show and end it on
 * hide, so that page ends only when the same key is hidden through these methods.
 */
package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.ArrayMap;

import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.v.AuthLoginDialog;
import com.qihoo360.accounts.ui.v.BaseDialogView;
import com.qihoo360.accounts.ui.v.CommonPromptDialog;
import com.qihoo360.accounts.ui.v.LicensePromptDialog;

import java.util.Map;

public class DialogManager {

    /**
     * At most one dialog per key, since showDialog cancels and replaces an existing entry.
     */
    private Map<String,Dialog> dialogs= new ArrayMap<>();

    private DialogManager() {
    }

    public static DialogManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The instance is created lazily on the first getInstance call, through class initialization.
     */
    private static class SingletonHolder {
        private static final DialogManager INSTANCE = new DialogManager();
    }

    public void hideView(BaseViewFragment host, BaseDialogView view){
        hideByKey(host,view.getKey());
    }

    public void hideByKey(BaseViewFragment host, String key) {
        hideDialog(host, key, true);
    }

    /**
     * Ends the stat page for keys that started one in showDialog, then cancels and drops the
     * dialog; an unknown key has no dialog to cancel.
     */
    public void hideDialog(BaseViewFragment host, String key, boolean isOutTapCanceled) {
        if (dialogs == null) {
            return;
        }
        switch (key) {
            case "qihoo_account_other_login_dialog_view":
                QHStatManager.getInstance().onPageEnd("login_morelogin_page");
                break;
            case "qihoo_account_license_prompt_view":
                QHStatManager.getInstance().onPageEnd("license_dialog_page");
                break;
        }
        Dialog dialog = dialogs.get(key);
        // The entry is removed before cancelling, so hiding a key that was never shown only ends
        // its stat page, if it has one.
        dialogs.remove(key);
        if (dialog != null) {
            dialog.cancel();
        }
    }


    public void hideView(BaseDialogView view) {
        hideDialogByKey(view.getKey());
    }

    /**
     * Does the same steps as hideDialog without needing a host.
     */
    public void hideDialogByKey(String key) {
        if (dialogs == null) {
            return;
        }
        switch (key) {
            case "qihoo_account_other_login_dialog_view":
                QHStatManager.getInstance().onPageEnd("login_morelogin_page");
                break;
            case "qihoo_account_license_prompt_view":
                QHStatManager.getInstance().onPageEnd("license_dialog_page");
                break;
        }
        Dialog dialog = dialogs.get(key);
        dialogs.remove(key);
        if (dialog != null) {
            dialog.cancel();
        }
    }


    public View showDialog(BaseViewFragment host, ViewGroup container, String key, Bundle bundle) {
        if (dialogs == null) {
            return null;
        }
        BaseDialogView view = null;
        //按键的精准匹配
        switch (key) {
            case "qihoo_account_other_login_dialog_view":
                view = new AuthLoginDialog(host, bundle);
                QHStatManager.getInstance().onPageStart("login_morelogin_page");
                break;
            case "qihoo_account_common_prompt_view":
                view = new CommonPromptDialog(host, bundle);
                break;
            case "qihoo_account_license_prompt_view":
                view = new LicensePromptDialog(host,bundle);
                QHStatManager.getInstance().onPageStart("license_dialog_page");
                break;
        }
        // Unknown keys build no view, so nothing is stored, no stat page starts and null is
        // returned.
        if (view != null) {
              //去除 唯一性
            if(dialogs.containsKey(key)){
                dialogs.get(key).cancel();
                dialogs.remove(key);
            }

            Dialog dialog = new Dialog(host.getAppViewActivity(), R.style.qihoo_accounts_dialog_style);//缺省style
            dialog.setCanceledOnTouchOutside(false);
            if(dialog.getWindow()!=null){
                dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
            }
            dialog.setContentView(view);
            int width = DisplayUtils.getScreenWidth(host.getAppViewActivity());
            // Height comes from the container's current layout, so a container not yet laid out
            // gives 0.
            int height = container.getHeight();
            dialog.getWindow().setLayout(width, height);
            // Showing on a finishing activity is skipped, but the dialog is still stored so a
            // later hide cancels it.
            if(!host.getAppViewActivity().isFinishing()){
                dialog.show();
            }

            dialogs.put(key,dialog);
            return view;
        }
        return null;

    }
}
