package store;

import android.content.Context;
import android.content.SharedPreferences;

import com.qihoo360.accounts.QihooAccount;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts that signed in on this phone, newest first, kept under a key so that apps sharing
 * the account pages keep their own lists. Only names and ids are kept, never tokens.
 */
public class AccountStore {
    private static final String PREFS = "qihoo_account_store";
    private static final int MAX_ACCOUNTS = 10;

    private String key = "default";

    public void setKey(String key) {
        this.key = key;
    }

    public void saveAccount(Context context, QihooAccount account) {
        List<QihooAccount> accounts = new ArrayList<>();
        accounts.add(account);
        for (QihooAccount old : read(context)) {
            if (accounts.size() >= MAX_ACCOUNTS) {
                break;
            }
            if (!same(old.mQID, account.mQID) || !same(old.mAccount, account.mAccount)) {
                accounts.add(old);
            }
        }
        JSONArray array = new JSONArray();
        for (QihooAccount a : accounts) {
            JSONObject o = new JSONObject();
            try {
                o.put("account", a.mAccount);
                o.put("qid", a.mQID);
            } catch (JSONException ignored) {
            }
            array.put(o);
        }
        prefs(context).edit().putString(key, array.toString()).apply();
    }

    public QihooAccount[] getAccounts(Context context) {
        List<QihooAccount> accounts = read(context);
        return accounts.toArray(new QihooAccount[0]);
    }

    private List<QihooAccount> read(Context context) {
        List<QihooAccount> accounts = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs(context).getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                accounts.add(new QihooAccount(o.optString("account"), o.optString("qid"), "", "", false, null));
            }
        } catch (JSONException ignored) {
        }
        return accounts;
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
