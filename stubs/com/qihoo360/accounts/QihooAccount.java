// Stand-in for the account (sign-in) service's account record, which no registry serves. The
// sign-in service is not rebuilt here: this class carries a signed-in account between the pages.
package com.qihoo360.accounts;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/** A signed-in account: name, qid and the Q/T cookies, passed back to callers as a Parcelable. */
public class QihooAccount implements Parcelable {
    public String mAccount;
    public String mQID;
    public String mQ;
    public String mT;
    public boolean mAvatorFlag;
    public JSONObject mExtra;

    public QihooAccount(String account, String qid, String q, String t, boolean avatorFlag, JSONObject extra) {
        mAccount = account;
        mQID = qid;
        mQ = q;
        mT = t;
        mAvatorFlag = avatorFlag;
        mExtra = extra;
    }

    public String getAccountName() {
        return mAccount;
    }

    public String getAvatarUrl() {
        return mExtra == null ? "" : mExtra.optString("avatar_url");
    }

    public String getNickName() {
        return extra("nickname");
    }

    public String getUserName() {
        return extra("username");
    }

    public String getLoginEmail() {
        return extra("loginemail");
    }

    public String getSecMobile() {
        return extra("secmobile");
    }

    public String getSecEmail() {
        return extra("secemail");
    }

    /** Usable for account requests: it has a qid and both cookies. */
    public boolean isValid() {
        return mQID != null && !mQID.isEmpty() && mQ != null && !mQ.isEmpty() && mT != null && !mT.isEmpty();
    }

    private String extra(String key) {
        return mExtra == null ? "" : mExtra.optString(key);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAccount);
        dest.writeString(mQID);
        dest.writeString(mQ);
        dest.writeString(mT);
        dest.writeInt(mAvatorFlag ? 1 : 0);
        dest.writeString(mExtra == null ? null : mExtra.toString());
    }

    public static final Creator<QihooAccount> CREATOR = new Creator<QihooAccount>() {
        @Override
        public QihooAccount createFromParcel(Parcel in) {
            String account = in.readString(), qid = in.readString(), q = in.readString(), t = in.readString();
            boolean flag = in.readInt() != 0;
            String extra = in.readString();
            JSONObject json = null;
            try {
                json = extra == null ? null : new JSONObject(extra);
            } catch (org.json.JSONException ignored) {
            }
            return new QihooAccount(account, qid, q, t, flag, json);
        }

        @Override
        public QihooAccount[] newArray(int size) {
            return new QihooAccount[size];
        }
    };
}
