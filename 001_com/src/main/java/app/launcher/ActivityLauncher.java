package app.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.smarthome.app.features.feedback.FeedBackActivity;
import com.qihoo.smarthome.app.features.main.InviteDialogActivity;
import com.qihoo.smarthome.app.features.valritor.mainpage.ValriTorMainPageActivity;
import com.qihoo.smarthome.app.features.valritor.newdevicesharehandle.NewDeviceQrShareSureActivity;
import com.qihoo.smarthome.app.features.valritor.sharetypeselect.ShareSelectTypeActivity;
import com.qihoo.smarthome.sweeper.entity.UserInfo;
import com.qihoo.sweeper.accountmanage.AccountManageActivity;
import com.qihoo360.accounts.QihooAccount;

import app.settings.UserInfoManager;

import app.sweeper.Logger;

public class ActivityLauncher {


    /**
     * Only "share_device_invite_dialog" yields an Intent, with no flags or extras; any other name
     * returns null.
     */
    public static Intent intentFor(Context context, String name) {
        if (TextUtils.equals(name, "share_device_invite_dialog")) {
            return new Intent(context, InviteDialogActivity.class);
        }
        return null;
    }

    /**
     * Logs every call, then starts the screen matching name; an unmatched name does nothing.
     */
    public static void open(Context context, String name, Bundle args) {
        Logger.error("open(context=" + context + ", name=" + name + ", args=" + args + ")");
        if (TextUtils.equals(name, "feedback")) {
            FeedBackActivity.start(context, args);
            return;
        }
        if (TextUtils.equals(name, "account_manage")) {
            // Builds the account from the stored UserInfo, so a user must already be saved for
            // this branch.
            UserInfo userInfo = UserInfoManager.getInstance(context).getUserInfo();
            AccountManageActivity.start(context, new QihooAccount(userInfo.getU(), userInfo.getQid(), userInfo.getQ(), userInfo.getT(), false, null), false);
            return;
        }
        if (TextUtils.equals(name, "share_device_select_type")) {
            // Expects args with shareText, sn, title and model keys; 3 and false are passed as
            // fixed values, and a null args would fail here.
            ShareSelectTypeActivity.start(context, args.getString("shareText"), args.getString("sn"), 3, false, args.getString("title"), args.getString("model"));
            return;
        }
        if (TextUtils.equals(name, "share_device_qr_sure")) {
            NewDeviceQrShareSureActivity.start(context, args.getString("result"));
            return;
        }
        if (TextUtils.equals(name, "share_device_main_page")) {
            ValriTorMainPageActivity.start(context);
            return;
        }
        if (TextUtils.equals(name, "share_device_invite_dialog")) {
            Intent intent = new Intent(context, InviteDialogActivity.class);
            // NEW_TASK lets this start from a non-Activity context; CLEAR_TOP removes activities
            // above an existing instance of the dialog in its task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Passes every entry in args on to the dialog as extras.
            intent.putExtras(args);
            context.startActivity(intent);
            return;
        }
    }
}
