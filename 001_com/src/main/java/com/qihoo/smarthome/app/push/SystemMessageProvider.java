package com.qihoo.smarthome.app.push;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.qihoo.smarthome.app.features.login.util.AccUtil;
import com.qihoo.smarthome.app.features.messagebox.datarepo.MessageBoxDataRepo;
import com.qihoo.smarthome.app.features.messagebox.entity.BroadCasetMessage;

/**
 * The signed-in user's message-center messages (stored by PushDelegate through MessageBoxDataRepo),
 * newest first, for the system-message list; PushDelegate notifies URI when one arrives.
 */
public class SystemMessageProvider extends ContentProvider {

    public static final Uri URI = Uri.parse("content://com.qihoo.smarthome.system.message.provider/message");

    /** The column order the system-message list reads by position. */
    private static final String[] COLUMNS = {"_id", "type", "link_url", "img_url", "title", "content", "message", "create_date"};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        // The messages are stored per account: with no signed-in account there are none.
        if (TextUtils.isEmpty(AccUtil.getInstance().getQID())) {
            return cursor;
        }
        for (BroadCasetMessage message : MessageBoxDataRepo.MessageBoxDataRepoHolder.INSTANCE.getAllMessages()) {
            cursor.addRow(new Object[]{message._id, message._type, message.link_url, message.img_url,
                    message.title, message.content, message.message, message.creatDate});
        }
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
