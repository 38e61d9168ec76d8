package util;

import android.content.Context;

import storage.AccountHistory;
import storage.AccountHistoryItem;
import storage.AccountStorage;

/**
 * Remembers a finished sign-in for the next one: the way it was made and the phone number used.
 */
public class LoginRecorder {
    private final Context context;

    public LoginRecorder(Context context) {
        this.context = context;
    }

    public void setLoginType(String loginType) {
        new AccountStorage(context).saveLastLoginType(loginType);
    }

    public void setMobile(String mobile) {
        if (mobile != null && !mobile.isEmpty()) {
            new AccountHistory(context).save(new AccountHistoryItem(mobile, null));
        }
    }
}
