package app.login;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.smarthome.sweeper.entity.UserInfo;
import com.qihoo360.accounts.QihooAccount;

import app.settings.UserInfoManager;

/**
 * The signed-in account as the account pages know it, made from the user saved by
 * UserInfoManager; null when nobody is signed in.
 */
public final class AccountStore {
    private AccountStore() {
    }

    public static QihooAccount loadAccount(Context context) {
        UserInfo userInfo = UserInfoManager.getInstance(context).getUserInfo();
        if (userInfo == null || TextUtils.isEmpty(userInfo.getQid())) {
            return null;
        }
        return new QihooAccount(userInfo.getU(), userInfo.getQid(), userInfo.getQ(), userInfo.getT(), false, null);
    }

    /** Saves the account's cookies and profile as the signed-in user, keeping the cloud session. */
    public static void saveAccount(Context context, QihooAccount account) {
        UserInfoManager manager = UserInfoManager.getInstance(context);
        UserInfo userInfo = manager.getUserInfo();
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
        userInfo.u = account.mAccount;
        userInfo.qid = account.mQID;
        userInfo.q = account.mQ;
        userInfo.t = account.mT;
        userInfo.mNickname = account.getNickName();
        userInfo.mUsername = account.getUserName();
        userInfo.mAvatorUrl = account.getAvatarUrl();
        userInfo.mSecPhoneNumber = account.getSecMobile();
        manager.setUserInfo(userInfo);
    }
}
