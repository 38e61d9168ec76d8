package com.qihoo.smarthome.sweeper.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.qihoo.smarthome.sweeper.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The signed-in user, read from the host's user provider and kept until refreshed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UserInfoProviderTest {

    /** The host side: the account the user signed in with. */
    public static class HostUsers extends ContentProvider {
        static String nickname = "Ann";

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"avator_url", "nick_name", "sec_phone_num",
                    "user_name", "q", "qid", "t", "u", "session_id", "push_key"});
            cursor.addRow(new Object[]{"http://img/a.png", nickname, "138****0000", "ann01", "Q1", "1001",
                    "T1", "U1", "S1", "P1"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theUserIsReadFromTheHostAndKeptUntilRefreshed() {
        UserInfoProvider provider = UserInfoProvider.getInstance(RuntimeEnvironment.getApplication());
        // Without the host's provider the user is empty, not missing.
        UserInfo nobody = provider.readUserInfo2();
        assertNull(nobody.getQid());

        Robolectric.setupContentProvider(HostUsers.class, "com.qihoo.smarthome.user");
        provider.refreshUserInfo();
        UserInfo user = provider.getUserInfo();
        assertEquals("1001", user.getQid());
        assertEquals("S1", user.getSessionId());
        assertEquals("Ann", user.getShowName());

        HostUsers.nickname = "Bea";
        assertEquals("Ann", provider.getUserInfo().getShowName());
        provider.refreshUserInfo();
        assertEquals("Bea", provider.getUserInfo().getShowName());
    }
}
