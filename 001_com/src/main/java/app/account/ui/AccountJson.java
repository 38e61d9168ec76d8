package app.account.ui;

import com.qihoo360.accounts.QihooAccount;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account as JSON, as the account-changed broadcast carries it.
 */
final class AccountJson {
    private AccountJson() {
    }

    static JSONObject toJson(QihooAccount account) {
        JSONObject json = new JSONObject();
        try {
            json.put("account", account.mAccount)
                    .put("qid", account.mQID)
                    .put("q", account.mQ)
                    .put("t", account.mT)
                    .put("nickname", account.getNickName())
                    .put("avatar_url", account.getAvatarUrl())
                    .put("secmobile", account.getSecMobile());
        } catch (JSONException ignored) {
            // Only string values are put, which never fails.
        }
        return json;
    }
}
