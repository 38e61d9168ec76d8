/*
 * Keeps the signed-in user's account data in one persisted CamUserInfo record and gives access to
 * it through a lazily created singleton. Each getter reads the record again through UserInfoHelper
 * and falls back to a blank CamUserInfo when nothing is stored. Each synchronized setter reads the
 * whole record, changes it, and saves it back as JSON. doQTRefresh sends the stored u, q and t to
 * the accounts SDK's RefreshUser, and a successful refresh writes the new q and t back through
 * setQT. wrapperUserToken builds a new record from a login token so it can be stored the first
 * time.
 */
package com.qihoo.smarthome.app.features.login.util;

import android.text.TextUtils;

import com.qihoo.smarthome.app.features.login.bean.CamUserInfo;
import com.qihoo.smarthome.app.features.login.data.UserInfoHelper;
import com.qihoo.smarthome.app.okhttputils.utils.JSONUtils;
import com.qihoo.smarthome.app.log.CLog;
import com.qihoo.smarthome.app.util.Utils;
import com.qihoo360.accounts.api.auth.RefreshUser;
import com.qihoo360.accounts.api.auth.i.IRefreshListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;

public class AccUtil {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static AccUtil mInstance;

    private AccUtil() {

    }

    public static AccUtil getInstance() {
        if (mInstance == null) {
            mInstance = new AccUtil();
        }
        return mInstance;
    }

    /**
     * Replaces the whole stored record with the JSON form of userInfo. A record that was not first
     * read through getCamUserInfo would overwrite every field already stored.
     */
    public void save(CamUserInfo userInfo) {
        UserInfoHelper.saveUserInfo(JSONUtils.toJson(userInfo));
    }

    // 根据缓存获取的用户信息

    public CamUserInfo getCamUserInfo() {
        // Storage is read on every call, so each getter below does its own read. When nothing is
        // stored, the blank record returned here is not persisted until a setter calls save.
        CamUserInfo userInfo = UserInfoHelper.readUserInfo();
        if (userInfo == null) {
            userInfo = new CamUserInfo();
        }
        return userInfo;
    }

    /**
     * After this, getCamUserInfo returns a blank record, so getQID, getQ, getT and getSid return
     * whatever a new CamUserInfo holds.
     */
    public void removeUserToken() {
        UserInfoHelper.deleteCamUserInfo();
    }

    public String getQID() {
        return getCamUserInfo().qid;
    }

    public String getT() {
        return getCamUserInfo().t;
    }

    public String getQ() {
        return getCamUserInfo().q;
    }

    public String getU() {
        // Only u is turned into an empty string when missing, so doQTRefresh never passes a null
        // u.
        String u = getCamUserInfo().u;
        if (u == null) {
            u = "";
        }
        return u;
    }

    public String getSid() {
        return getCamUserInfo().sessionId;
    }

    public String getPushKey() {
        return getCamUserInfo().getPushKey();
    }

    /**
     * Synchronized so two setters cannot interleave their read-modify-write and lose an update.
     * The comparison only chooses the log text; q and t are saved in both cases.
     */
    public synchronized void setQT(String q, String t) {
        CamUserInfo userInfo = getCamUserInfo();
        if(TextUtils.equals(userInfo.q, q) && TextUtils.equals(userInfo.t, t)) {
            CLog.e("QT都未发生变化");
        } else {
            CLog.e("QT发生了变化");
        }
        userInfo.q = q;
        userInfo.t = t;
        this.save(userInfo);
    }

    public synchronized void setNickName(String nickName) {
        CamUserInfo userInfo = getCamUserInfo();
        userInfo.mNickname = nickName;
        this.save(userInfo);
    }

    public synchronized void setSecPhoneNumber(String phoneNumber) {
        CamUserInfo userInfo = getCamUserInfo();
        userInfo.mSecPhoneNumber = phoneNumber;
        this.save(userInfo);
    }

    public synchronized void setAvatorLocal(String avatorLocal) {
        CamUserInfo userInfo = getCamUserInfo();
        userInfo.avator_local = avatorLocal;
        this.save(userInfo);
    }

    public synchronized void setAvatorUrl(String avatorUrl) {
        CamUserInfo userInfo = getCamUserInfo();
        userInfo.mAvatorUrl = avatorUrl;
        this.save(userInfo);
    }

    public synchronized void setUserTokenInfo(UserTokenInfo tokenInfo) {
        CamUserInfo userInfo = getCamUserInfo();
        // Merges profile fields from a token. Only non-empty values overwrite, so an empty
        // nickname from the token keeps the stored one. The avatar flag is copied only together
        // with a non-empty avatar URL, and q, t and u are not touched here.
        if(!TextUtils.isEmpty(tokenInfo.mNickname))
            userInfo.mNickname = tokenInfo.mNickname;
        if(!TextUtils.isEmpty(tokenInfo.mSecPhoneNumber))
            userInfo.mSecPhoneNumber = tokenInfo.mSecPhoneNumber;
        if(!TextUtils.isEmpty(tokenInfo.mLoginEmail))
            userInfo.mLoginEmail = tokenInfo.mLoginEmail;
        if(!TextUtils.isEmpty(tokenInfo.mSecEmail))
            userInfo.mSecEmail = tokenInfo.mSecEmail;
        if(!TextUtils.isEmpty(tokenInfo.mAvatorUrl)) {
            userInfo.mAvatorUrl = tokenInfo.mAvatorUrl;
            userInfo.mAvatorFlag = tokenInfo.mAvatorFlag;
        }
        this.save(userInfo);
    }

    /**
     * Built on the first doQTRefresh and then reused, together with its listener.
     */
    private RefreshUser mRefreshUser;

    public void doQTRefresh() {
        if (mRefreshUser == null) {
            mRefreshUser = new RefreshUser(Utils.getContext(),
                    new ClientAuthKey(Const.FROM, Const.SIGN_KEY, Const.CRYPT_KEY),
                    new IRefreshListener() {

                        @Override
                        public void onRefreshSuccess(UserTokenInfo tokenInfo) {
                            CLog.d("REFRESH_QT onRefreshSuccess" + " u:" + tokenInfo.u);
                            // Only the new q and t are stored; the rest of tokenInfo is used just
                            // for the log line.
                            setQT(tokenInfo.q, tokenInfo.t);
                        }

                        @Override
                        public void onRefreshError(final int client_error_code, final int server_error_code, final String error_msg) {
                            CLog.d("REFRESH_QT onRefreshError " + error_msg);
                        }

                        @Override
                        public void onInvalidQT(final String error_msg) {
                            CLog.d("REFRESH_QT onInvalidQT " + error_msg);
                        }

                        @Override
                        public void onInvalidQT(int clientErrorCode, int serverErrorCode, String errorMsg) {
                        }

                    });
        }
        // Sends the credentials stored right now. The result arrives later through the listener
        // above, and only onRefreshSuccess changes stored state.
        mRefreshUser.refresh(getU(), getQ(), getT(), null);
    }

    public static CamUserInfo wrapperUserToken(UserTokenInfo uti) {
        // Builds a new record instead of merging, so sessionId, pushKey and the local avatar path
        // are not carried over from any stored record. The secure phone number is taken from the
        // token's mobile field.
        CamUserInfo qihooUser = new CamUserInfo();
        qihooUser.mAvatorFlag = uti.mAvatorFlag;
        qihooUser.mAvatorUrl = uti.mAvatorUrl;
        qihooUser.mLoginEmail = uti.mLoginEmail;
        qihooUser.mNickname = uti.mNickname;
        qihooUser.mSecEmail = uti.mSecEmail;
        qihooUser.mSecPhoneNumber = uti.mMobile;
        qihooUser.mSecPhoneZone = uti.mSecPhoneZone;
        qihooUser.mUsername = uti.mUsername;
        qihooUser.q = uti.q;
        qihooUser.t = uti.t;
        qihooUser.u = uti.u;
        qihooUser.qid = uti.qid;
        return qihooUser;
    }
}
