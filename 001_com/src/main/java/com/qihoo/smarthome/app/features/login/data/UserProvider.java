package com.qihoo.smarthome.app.features.login.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.qihoo.smarthome.app.features.login.bean.CamUserInfo;
import com.qihoo.smarthome.app.features.login.util.AccUtil;

/**
 * The signed-in user for the robot pages (content://com.qihoo.smarthome.user/user, read by
 * sweeper.util.UserInfoProvider): one row from the account record, in the columns it reads.
 */
public class UserProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        CamUserInfo user = AccUtil.getInstance().getCamUserInfo();
        MatrixCursor cursor = new MatrixCursor(new String[]{"avator_url", "nick_name", "sec_phone_num",
                "user_name", "q", "qid", "t", "u", "session_id", "push_key"});
        cursor.addRow(new Object[]{user.mAvatorUrl, user.mNickname, user.mSecPhoneNumber, user.mUsername,
                user.q, user.qid, user.t, user.u, user.sessionId, user.pushKey});
        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return 0;
    }
}
